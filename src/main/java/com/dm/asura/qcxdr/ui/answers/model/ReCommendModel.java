/*
 * Serializable data holder for one recommended item, filled from JSON by Gson, which matches JSON
 * keys to these field names.
 */
package com.dm.asura.qcxdr.ui.answers.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class ReCommendModel implements Serializable {

    public String pid;
    public String title;
    public int replyCount;
    public int viewCount;
    public int daoliu_type;
    public String imgsrc;
    public String answer_from;
    public int style_type;

    public static ReCommendModel fromJson(String result) {
        return new Gson().fromJson(result, ReCommendModel.class);
    }
}
