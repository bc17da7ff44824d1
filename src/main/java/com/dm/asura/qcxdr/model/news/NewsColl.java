/*
 * NewsCell subclass with its own NewsColl table; fromJson returns this type so the object saves
 * there.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import org.xutils.db.annotation.Table;

@Table(name = "NewsColl")
public class NewsColl extends NewsCell
{
    public NewsColl()
    {

    }

    public static NewsColl fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsColl.class);
    }
}
