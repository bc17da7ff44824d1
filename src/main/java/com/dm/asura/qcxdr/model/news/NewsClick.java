/*
 * A plain holder for one news click row: a channel id, the clicked item ids as one string, and the
 * request id, all set once in the constructor.
 */
package com.dm.asura.qcxdr.model.news;

/**
 * A news click record of table NewsClick.
 */
public class NewsClick {

    public int cid;
    public String item_ids;
    public String rid;

    public NewsClick(int cid, String item_ids, String rid) {
        this.cid = cid;
        this.item_ids = item_ids;
        this.rid = rid;
    }

    public int getCid() {
        return cid;
    }

    public String getItem_ids() {
        return item_ids;
    }

    public String getRid() {
        return rid;
    }
}
