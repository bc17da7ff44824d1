/*
 * Describes a server-side error as an rid, a cid and a message, and offers static helpers that
 * turn an exception into one line with file, line, method and message. The two getExceptionMsg
 * overloads pick different stack frames, and both format through getMsgStringBuilder.
 */
package com.dm.asura.qcxdr.model;

import android.support.annotation.NonNull;

/**
 * 服务端错误
 */
public class FeedbackServerError {

    public static final String SERVER_ERROR_BODY = "body";

    public static final String SERVER_ERROR_ARTICLE = "article";
    /**
     * 针对的ID
     */
    public String rid;

    /**
     * 针对的类型
     */
    public String cid;

    /**
     * 异常的消息
     */
    public String msg;

    public FeedbackServerError(String rid, String cid, String msg) {
        this.rid = rid;
        this.cid = cid;
        this.msg = msg;
    }

    public FeedbackServerError() {
    }

    /**
     * Overload resolution picks this version when the argument's static type is Exception. It
     * reads stack frame index 4, so the trace needs at least five frames or the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getExceptionMsg(Exception result) {
        StackTraceElement traceElement = result.getStackTrace()[4];
        return getMsgStringBuilder(result.getMessage(), traceElement);
    }

    @NonNull
    private static String getMsgStringBuilder(String msg, StackTraceElement traceElement) {
        // The result looks like " file: Foo.java  line: 42  method: bar  msg: boom", where msg may
        // print as "null" when the exception has no message.
        StringBuilder sb = new StringBuilder(" file: ");
        sb.append(traceElement.getFileName());
        sb.append("  line: ");
        sb.append(traceElement.getLineNumber());
        sb.append("  method: ");
        sb.append(traceElement.getMethodName());
        sb.append("  msg: ");
        sb.append(msg);
        return sb.toString();
    }

    /**
     * Uses the last frame, which is the outermost caller on the stack; an empty trace gives index
     * -1 and throws.
     */
    public static String getExceptionMsg(Throwable result) {
        StackTraceElement[] stackTrace = result.getStackTrace();
        StackTraceElement traceElement = stackTrace[stackTrace.length - 1];
        return getMsgStringBuilder(result.getMessage(), traceElement);
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
