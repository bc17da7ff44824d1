/*
 * Holds the payload of an article list response as decoded by Gson: items gives the display order
 * and refers by key into either the asks map or the articles map, and deleteItem lists the pids to
 * remove.
 */
package com.dm.asura.qcxdr.model.article;

import com.dm.asura.qcxdr.model.news.NewsCell;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class ArticlesDataModel {
    /**
     * Each entry's map value selects asks or articles, and its key looks up the cell there; an
     * entry whose key is absent from that map resolves to nothing.
     */
    public List<ArticlesItemsModel> items;
    public Map<String,NewsCell> asks;
    public Map<String,NewsCell> articles;
    public ArticlesDeleteItemModel deleteItem;

    public ArticlesDeleteItemModel getDeleteItem() {
        return deleteItem;
    }

    public void setDeleteItem(ArticlesDeleteItemModel deleteItem) {
        this.deleteItem = deleteItem;
    }

    public Map<String, NewsCell> getArticles() {
        return articles;
    }

    public void setArticles(Map<String, NewsCell> articles) {
        this.articles = articles;
    }

    public List<ArticlesItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ArticlesItemsModel> items) {
        this.items = items;
    }

    public Map<String, NewsCell> getAsks() {
        return asks;
    }

    public void setAsks(Map<String, NewsCell> asks) {
        this.asks = asks;
    }

    public static ArticlesDataModel fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data,ArticlesDataModel.class);
    }
}
