/*
 * Marks an article as read by storing its recoid as the primary key, along with the channel cid, a
 * creation time and a position. Saving the same recoid again targets the same row.
 */
package com.dm.asura.qcxdr.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 文章阅读的标识
 */

@Table(name = "ChxRecoid")
public class ChxRecoid implements Serializable {


    @Column(name = "recoid",isId=true)
    public String recoid;
    @Column(name = "cid")
    public int cid;
    @Column(name = "cTime")
    public String cTime;

    @Column(name = "pos")
    public int pos;

    public ChxRecoid(String recoid, int cid, int pos) {
        this.recoid = recoid;
        this.cid = cid;
        // cTime is set to the decimal string of System.currentTimeMillis() when the object is
        // created, so it records creation time rather than save time.
        this.cTime = String.valueOf(System.currentTimeMillis());
        this.pos = pos;
    }

    /**
     * Instances built this way, for example by the database layer, leave cTime null until it is
     * set or loaded from a row.
     */
    public ChxRecoid() {

    }
    public String getRecoid() {
        return recoid;
    }

    public void setRecoid(String recoid) {
        this.recoid = recoid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

}
