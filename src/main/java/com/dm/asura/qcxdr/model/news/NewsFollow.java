/*
 * NewsCell subclass stored in its own NewsFollow table; fromJSon parses JSON straight into this
 * type so it saves there.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import org.xutils.db.annotation.Table;

@Table(name = "NewsFollow")
public class NewsFollow extends NewsCell
{
    public NewsFollow()
    {

    }

    public static NewsFollow fromJSon(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsFollow.class);
    }

}
