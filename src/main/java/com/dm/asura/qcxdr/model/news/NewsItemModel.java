/*
 * Stores a block of items as one String keyed by rid, alongside lId and cid, in the NewsItemModel
 * table. fromJson builds the object from JSON.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NewsItemModel")
public class NewsItemModel implements Serializable
{
    public NewsItemModel()
    {

    }

    /**
     * rid, not lId, is the primary key here, so each rid has at most one row.
     */
    @Column(name = "rid", isId = true)
    public String rid;
    @Column(name = "lId")
    public String lId;
    @Column(name = "cid")
    public String cid;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    @Column(name = "items")
    public String items;

    public String getCid()
    {
        return cid;
    }

    public void setCid(String cid)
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

    public String getlId()
    {
        return lId;
    }

    public void setlId(String lId)
    {
        this.lId = lId;
    }

    public String getItems()
    {
        return items;
    }

    public void setItems(String items)
    {
        this.items = items;
    }

    public static NewsItemModel fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsItemModel.class);
    }
}
