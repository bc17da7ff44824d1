/*
 * Serializable record for one answer-list entry. fromJson fills it by letting Gson set each
 * declared field whose name matches a JSON key. Fields are public; getters and setters cover only
 * some of them, and type, sectionPosition and listPosition have none.
 */
package com.dm.asura.qcxdr.ui.answers.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AnswerItem implements Serializable {
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    /**
     * These are static and not final, so Gson neither reads nor writes them, and any code can
     * reassign them.
     */
    public static int styleType_Video = 1;//视频
    public static int styleType_Artcle = 0;//答疑
    public String pid;

    public String imgsrc;

    public String answer_from;

    public int daoliu_type;

    public String title;

    public int replyCount;

    public int viewCount;

    public int style_type;

    public int type;

    public int sectionPosition;

    public int listPosition;

    public String getAnswer_from() {
        return answer_from;
    }

    public void setAnswer_from(String answer_from) {
        this.answer_from = answer_from;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDaoliu_type() {
        return daoliu_type;
    }

    public void setDaoliu_type(int daoliu_type) {
        this.daoliu_type = daoliu_type;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Keys must match the declared field names exactly, such as "replyCount" or "style_type".
     * Absent keys leave null or 0, a null string returns null, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static AnswerItem fromJson(String json) {

        Gson gson = new Gson();

        return gson.fromJson(json, AnswerItem.class);
    }

}
