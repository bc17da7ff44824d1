/*
 * Stores one row per lid with two sets of timestamps, one for ask items and one for news items.
 * Each timestamp is kept both as a long and as a String. Gson fills the object through fromJson
 * and xUtils persists it. Nothing in the class converts between the long and String forms or keeps
 * them equal.
 */
package com.dm.asura.qcxdr.model.news;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NewsCtimeModel")
public class NewsCtimeModel
{
    public NewsCtimeModel()
    {

    }

    /**
     * Primary key. cid is a separate, non-unique column, and it is a String here, unlike the int
     * cid in NewsResponseBodyModel.
     */
    @Column(name = "lid", isId = true)
    public String lid;
    @Column(name = "cid")
    public String cid;
    /**
     * The long and String forms are set separately, so a caller that updates one must also set its
     * partner, or the two diverge.
     */
    @Column(name = "ask_nctime")
    public long ask_nctime; // 问答时间戳
    @Column(name = "ask_nTime")
    public String ask_nTime; // 问答时间戳
    @Column(name = "ask_octime")
    public long ask_octime; // 问答时间戳
    @Column(name = "ask_oTime")
    public String ask_oTime; // 问答时间戳
    /**
     * Same pairing as the ask fields, for news items.
     */
    @Column(name = "news_nctime")
    public long news_nctime; // 新闻时间戳
    @Column(name = "news_nTime")
    public String news_nTime; // 新闻时间戳
    @Column(name = "news_octime")
    public long news_octime; // 新闻时间戳
    @Column(name = "news_oTime")
    public String news_oTime; // 新闻时间戳

    public String getLid()
    {
        return lid;
    }

    public void setLid(String lid)
    {
        this.lid = lid;
    }

    public String getCid()
    {
        return cid;
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public long getAsk_nctime()
    {
        return ask_nctime;
    }

    public void setAsk_nctime(long ask_nctime)
    {
        this.ask_nctime = ask_nctime;
    }

    public String getAsk_nTime()
    {
        return ask_nTime;
    }

    public void setAsk_nTime(String ask_nTime)
    {
        this.ask_nTime = ask_nTime;
    }

    public long getAsk_octime()
    {
        return ask_octime;
    }

    public void setAsk_octime(long ask_octime)
    {
        this.ask_octime = ask_octime;
    }

    public String getAsk_oTime()
    {
        return ask_oTime;
    }

    public void setAsk_oTime(String ask_oTime)
    {
        this.ask_oTime = ask_oTime;
    }

    public long getNews_nctime()
    {
        return news_nctime;
    }

    public void setNews_nctime(long news_nctime)
    {
        this.news_nctime = news_nctime;
    }

    public String getNews_nTime()
    {
        return news_nTime;
    }

    public void setNews_nTime(String news_nTime)
    {
        this.news_nTime = news_nTime;
    }

    public long getNews_octime()
    {
        return news_octime;
    }

    public void setNews_octime(long news_octime)
    {
        this.news_octime = news_octime;
    }

    public String getNews_oTime()
    {
        return news_oTime;
    }

    public void setNews_oTime(String news_oTime)
    {
        this.news_oTime = news_oTime;
    }

    /**
     * JSON fields that are absent leave the longs at 0 and the Strings null.
     */
    public static NewsCtimeModel fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsCtimeModel.class);
    }

}
