/*
 * Maps an information channel to the ChxChannels table, keyed by the string pid, with an int cid,
 * a title and a display pos. It can be built from JSON through Gson or through the four-argument
 * constructor.
 */
package com.dm.asura.qcxdr.model;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 资讯频道
 */

@Table(name = "ChxChannels")
public class ChxChannels {


    private static final long serialVersionUID = -283774802804555449L;
    @Column(name = "pid",isId=true)
    public String pid;

    @Column(name = "cid")
    public int    cid;
    @Column(name = "title")
    public String title;
    @Column(name = "pos")
    public int    pos;

    /**
     * The argument order is pid, title, cid, pos, which differs from the field order, so callers
     * must pass title second.
     */
    public ChxChannels(String pid, String title, int cid, int pos) {
        this.pid = pid;
        this.title = title;
        this.cid = cid;
        this.pos = pos;
    }

    public ChxChannels() {
    }


    /**
     * Spelled fromJSon, unlike the fromJson factories on the other models.
     */
    public static ChxChannels fromJSon(String json) {
        return new Gson().fromJson(json, ChxChannels.class);
    }

}
