/*
 * Describes the logged-in user as a row of the xUtils table QcxUser, keyed by uid, and builds one
 * from a JSON reply with Gson through fromJson.
 */
package com.dm.asura.qcxdr.model.user;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The logged-in user, stored by UserDao as the single row of its table.
 */
@Table(name = "QcxUser")
public class QcxUser implements Serializable {

    /**
     * uid is the table's id column; every other column here is a plain nullable string.
     */
    @Column(name = "uid", isId = true)
    public String uid;

    @Column(name = "lType")
    public String lType;

    @Column(name = "uName")
    public String uName;

    @Column(name = "headimgurl")
    public String headimgurl;

    @Column(name = "sex")
    public String sex;

    @Column(name = "introduce")
    public String introduce;

    /**
     * Gson and the xUtils table code can both build an instance through this no-argument
     * constructor.
     */
    public QcxUser() {
    }

    public static QcxUser fromJson(String json) {
        try {
            return new Gson().fromJson(json, QcxUser.class);
        } catch (Exception e) {
            return null;
        }
    }
}
