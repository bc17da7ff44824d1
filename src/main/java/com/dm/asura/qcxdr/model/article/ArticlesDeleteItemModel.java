/*
 * Carries the pids of asks and articles that the response marks as deleted; either list is null
 * when the JSON omits it.
 */
package com.dm.asura.qcxdr.model.article;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ArticlesDeleteItemModel implements Serializable {

    public List<String> del_asks;
    public List<String> del_articles;

    public List<String> getDel_asks() {
        return del_asks;
    }

    public void setDel_asks(List<String> del_asks) {
        this.del_asks = del_asks;
    }

    public List<String> getDel_articles() {
        return del_articles;
    }

    public void setDel_articles(List<String> del_articles) {
        this.del_articles = del_articles;
    }

    /**
     * Decodes with a new Gson on each call; callers reach it by the name from rather than
     * fromJson.
     */
    public static ArticlesDeleteItemModel from(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data,ArticlesDeleteItemModel.class);
    }

}
