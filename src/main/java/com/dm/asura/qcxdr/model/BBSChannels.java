/*
 * Describes one BBS channel as an xUtils table row keyed by url, with paging fields (itemsPerPage,
 * curPage), a category id, a position and time strings, plus a Gson factory. BBS_NEWHOT and
 * BBS_NEWHOT_TITLE pair a fixed integer with its display title.
 */
package com.dm.asura.qcxdr.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Bbs 频道
 */

@Table(name = "BBSChannels")
public class BBSChannels implements Serializable{

    /**
     * url is the primary key, so two channels with the same url collapse into one stored row.
     */
    @Column(name = "url",isId=true)
    public String  url;
    @Column(name = "ready_state")
    public int    ready_state;
    @Column(name = "title")
    public String title;

    @Column(name = "keys")
    public String keys;
    @Column(name = "cType")
    public int    cType;
    @Column(name = "cTime")
    public String cTime;
    @Column(name = "uTime")
    public String uTime;
    @Column(name = "itemsPerPage")
    public int    itemsPerPage;
    @Column(name = "curPage")
    public int    curPage;
    @Column(name = "categoryid")
    public int    categoryid;
    @Column(name = "pos")
    public int    pos;

    /**
     * Sets only url, ready_state and title; the other int fields stay 0 and the other string
     * fields stay null until they are set.
     */
    public BBSChannels(String url, int ready_state, String title) {
        this.url = url;
        this.ready_state = ready_state;
        this.title = title;
    }


    /**
     * The no-argument constructor lets the database layer and Gson create instances by reflection.
     */
    public BBSChannels() {

    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getReady_state() {
        return ready_state;
    }

    public void setReady_state(int ready_state) {
        this.ready_state = ready_state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getuTime() {
        return uTime;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This id goes with BBS_NEWHOT_TITLE below, the label for that channel.
     */
    public static final int BBS_NEWHOT =10001;

    public static final String BBS_NEWHOT_TITLE="最新精华";

    /**
     * Gson maps JSON keys to field names, so a key not listed here is ignored and a missing key
     * keeps the field's default.
     */
    public static BBSChannels fromJson(String json) {
        return new Gson().fromJson(json, BBSChannels.class);
    }
}
