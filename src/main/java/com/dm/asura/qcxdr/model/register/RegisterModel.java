/*
 * Row type that the xUtils database stores in the RegisterModel table, keyed by keyCode. Each row
 * pairs a key with its value, a local version string and a flag for whether the version has
 * changed, and rows can also be built from JSON through fromJson.
 */
package com.dm.asura.qcxdr.model.register;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 注册实体类
 */
@Table(name = "RegisterModel")
public class RegisterModel implements Serializable {

    /**
     * isId makes keyCode the table's primary key, so each code identifies at most one stored row.
     */
    @Column(isId = true, name = "keyCode")
    public String keyCode;

    @Column(name = "keyValue")
    public String keyValue;

    @Column(name = "isVerChange")
    public boolean isVerChange;

    @Column(name = "localVer")
    public String localVer;

    /**
     * 注册代码编码
     */
    public static String keyCode_channels = "SCV10001";
    /**
     * These codes are static, so Gson and Java serialization skip them and they never appear in a
     * stored or parsed row.
     */
    public static String keyCode_skin = "SSKV1001";
    public static String keyCode_category = "SCAV1001";
    public static String keyCode_brand = "SBRV1001";
    public static String keyCode_splash = "SSPR1001";
    public static String keyCode_pop = "SAD_HPOP_V1001";
    public static String keyCode_ban = "SAD_BAN_V1001";
    public static String keyCode_SAD_REDU_BAN_V1001 = "SAD_REDU_BAN_V1001";
    public static String keyCode_BRAND_LEVEL_V1001 = "BRAND_LEVEL_V1001";
    public static String keyCode_SPEC_IMG_V1001 = "SPEC_IMG_V1001";
    public static String keyCode_SPEC_DICT_V1001 = "SPEC_DICT_V1001";
    public static String keyCode_SAV10001 = "SAV10001";

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public boolean isVerChange() {
        return isVerChange;
    }

    public void setVerChange(boolean isVerChange) {
        this.isVerChange = isVerChange;
    }

    public String getLocalVer() {
        return localVer;
    }

    public void setLocalVer(String localVer) {
        this.localVer = localVer;
    }

    /**
     * Gson matches JSON keys to the field names keyCode, keyValue, isVerChange and localVer, which
     * here equal the column names. A null or empty input gives null rather than an empty model.
     */
    public static RegisterModel fromJson(String json) {
        return new Gson().fromJson(json, RegisterModel.class);
    }

}
