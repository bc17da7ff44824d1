/*
 * Plain Serializable record of a producer's pid, code, icon source, name and follow flag. fromJson
 * parses it, and NewsCell carries it in producer_info. It has no table annotations of its own.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import java.io.Serializable;

public class NewsProducerModel implements Serializable
{

    public NewsProducerModel()
    {

    }

    public String pid;
    /**
     * The field and its accessors keep this spelling, so the JSON key must match it exactly for
     * Gson to fill the field.
     */
    public String procucer_code;
    public String icon_src;
    public String realname;
    /**
     * An int, not a boolean; when absent from the JSON it reads as 0.
     */
    public int isfollow;

    public String getPid()
    {
        return pid;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    public String getProcucer_code()
    {
        return procucer_code;
    }

    public void setProcucer_code(String procucer_code)
    {
        this.procucer_code = procucer_code;
    }

    public String getIcon_src()
    {
        return icon_src;
    }

    public void setIcon_src(String icon_src)
    {
        this.icon_src = icon_src;
    }

    public String getRealname()
    {
        return realname;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public int getIsfollow()
    {
        return isfollow;
    }

    public void setIsfollow(int isfollow)
    {
        this.isfollow = isfollow;
    }

    public static NewsProducerModel fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsProducerModel.class);
    }
}
