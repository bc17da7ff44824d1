package com.dm.asura.qcxdr.model;

/**
 * One request's timing record, stored in table chx_reqids and in shared preferences as JSON.
 */
public class FeedbackReqIds {

    public String rid;
    public String url;
    public String status;
    public String msg;
    /**
     * beginTime holds System.currentTimeMillis from when ApiRequest queued the request.
     */
    public long beginTime;
    public long endTime;
    public String delta_time;
}
