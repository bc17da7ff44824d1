/*
 * NewsCell subclass kept in its own NewsScan table; fromJSon parses JSON directly into it so saves
 * land there.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import org.xutils.db.annotation.Table;

@Table(name = "NewsScan")
public class NewsScan extends NewsCell
{
    public NewsScan()
    {

    }

    public static NewsScan fromJSon(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsScan.class);
    }

}
