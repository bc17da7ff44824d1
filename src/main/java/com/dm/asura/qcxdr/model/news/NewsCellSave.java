/*
 * Plain holder that pairs a rid and a cid with a raw response body string, with no database
 * annotations or parsing.
 */
package com.dm.asura.qcxdr.model.news;

public class NewsCellSave
{
    public NewsCellSave()
    {

    }

    public String rid;
    public int cid;// 对应频道ID
    public String responseBody;// 对应新闻信息

    public NewsCellSave(String rid, int cid, String responseBody)
    {
        this.rid = rid;
        this.responseBody = responseBody;
        this.cid = cid;
    };

}
