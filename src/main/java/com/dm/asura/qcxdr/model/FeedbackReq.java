package com.dm.asura.qcxdr.model;

/**
 * A chx_reqids row as uploaded in the feedback payload (no begin/end time).
 */
public class FeedbackReq {

    public String rid;
    public String status;
    public String msg;
    public String url;
    /**
     * delta_time is kept as a string, unlike the long begin and end times of FeedbackReqIds.
     */
    public String delta_time;
}
