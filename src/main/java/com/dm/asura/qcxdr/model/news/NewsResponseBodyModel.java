/*
 * Caches a raw response body string per rid, together with its cid and a long time, in the
 * NewsResponseBodyModel table.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NewsResponseBodyModel")
public class NewsResponseBodyModel
{
    public NewsResponseBodyModel()
    {

    }

    public NewsResponseBodyModel(int cid, String rid, String responseBody, String localTime)
    {
        this.cid = cid;
        this.rid = rid;
        this.responseBody = responseBody;
        // Long.parseLong throws NumberFormatException for null or non-numeric text, so localTime
        // must be plain decimal digits. For example, "1500" becomes 1500L.
        this.time = Long.parseLong(localTime);
    }

    @Column(name = "time")
    public long time;
    @Column(name = "cid")
    public int cid;
    /**
     * Primary key, so each rid keeps a single body.
     */
    @Column(name = "rid", isId = true)
    public String rid;
    @Column(name = "responseBody")
    public String responseBody;

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getCid()
    {
        return cid;
    }

    public void setCid(int cid)
    {
        this.cid = cid;
    }

    public String getRid()
    {
        return rid;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public String getResponseBody()
    {
        return responseBody;
    }

    public void setResponseBody(String responseBody)
    {
        this.responseBody = responseBody;
    }

    /**
     * Goes through Gson rather than the four-argument constructor; a missing time leaves the field
     * at 0.
     */
    public static NewsResponseBodyModel fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsResponseBodyModel.class);
    }
}
