/*
 * Holds which items were shown for a feedback target, identified by rid and cid, with the item ids
 * kept in one string.
 */
package com.dm.asura.qcxdr.model;

/**
 * 反馈点赞显示的 具体信息
 */
public class FeedbackShowIds {

    public String rid;

    /**
     * item_ids starts as an empty string rather than null, and neither constructor changes it.
     */
    public String item_ids="";

    public String cid;

    public FeedbackShowIds() {

    }

    public FeedbackShowIds( String rid, String cid) {
        this.rid = rid;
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
