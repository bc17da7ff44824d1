package com.dm.asura.qcxdr.model.article;

import com.google.gson.Gson;

/**
 * One entry of a feed's display order: map names the data map, key the entry in it.
 */
public class ArticlesItemsModel {

    public static final String map_articles = "articles";
    public static final String map_asks = "asks";
    public static final String map_banner = "banner";

    public String map;
    public String key;

    public static ArticlesItemsModel fromJson(String json) {
        // Malformed JSON gives null instead of an exception, so callers check for null before
        // reading map or key.
        try {
            return new Gson().fromJson(json, ArticlesItemsModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
