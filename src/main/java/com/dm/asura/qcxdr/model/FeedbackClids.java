/*
 * Plain holder for one browse-feedback entry: rid, item_ids and cid, all strings, filled by the
 * three-argument constructor or by the setters.
 */
package com.dm.asura.qcxdr.model;

/**
 * 反馈浏览信息
 *
 */
public class FeedbackClids {

    public String rid;

    /**
     * Several item ids are kept in one String, so joining and splitting them is up to the caller.
     */
    public String item_ids;

    public String cid;

    public FeedbackClids() {
    }

    public FeedbackClids(String rid, String item_ids, String cid) {
        this.rid = rid;
        this.item_ids = item_ids;
        this.cid = cid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getItem_ids() {
        return item_ids;
    }

    public void setItem_ids(String item_ids) {
        this.item_ids = item_ids;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
