/*
 * Holds per-platform app release info: for Android, iOS and wPhone it keeps a version string, an
 * int auto flag, a description string and a download URL, with a public getter and setter for each
 * field. The class has no logic of its own, so values come in only through the setters or through
 * direct writes to the public fields.
 */
package com.dm.asura.qcxdr.model;

import java.io.Serializable;

/**
 * App版本，作为ServerConf的属性
 */
public class AppVersion implements Serializable{

    /**
     * The Android group is android_v, isAnd_auto, and_depict and and_downUrl; the iOS and wPhone
     * groups below repeat the same types, so a new platform field should follow the same field,
     * getter and setter pattern.
     */
    public String android_v;

    public int isAnd_auto;

    public String and_depict;

    public String ios_v;

    public String getAndroid_v() {
        return android_v;
    }

    public void setAndroid_v(String android_v) {
        this.android_v = android_v;
    }

    public int getIsAnd_auto() {
        return isAnd_auto;
    }

    public void setIsAnd_auto(int isAnd_auto) {
        this.isAnd_auto = isAnd_auto;
    }

    public String getAnd_depict() {
        return and_depict;
    }

    public void setAnd_depict(String and_depict) {
        this.and_depict = and_depict;
    }

    public String getIos_v() {
        return ios_v;
    }

    public void setIos_v(String ios_v) {
        this.ios_v = ios_v;
    }

    public int getIsIos_auto() {
        return isIos_auto;
    }

    public void setIsIos_auto(int isIos_auto) {
        this.isIos_auto = isIos_auto;
    }

    public String getIos_depict() {
        return ios_depict;
    }

    public void setIos_depict(String ios_depict) {
        this.ios_depict = ios_depict;
    }

    public String getwPhone_v() {
        return wPhone_v;
    }

    public void setwPhone_v(String wPhone_v) {
        this.wPhone_v = wPhone_v;
    }

    public int getIsWPhone_auto() {
        return isWPhone_auto;
    }

    public void setIsWPhone_auto(int isWPhone_auto) {
        this.isWPhone_auto = isWPhone_auto;
    }

    /**
     * The wPhone description accessor pair uses the name phone_depict, without the w prefix that
     * the other wPhone members carry.
     */
    public String getPhone_depict() {
        return phone_depict;
    }

    public void setPhone_depict(String phone_depict) {
        this.phone_depict = phone_depict;
    }

    /**
     * These fields are declared after the accessors that read them, which Java allows because
     * method bodies may refer to fields declared later in the class.
     */
    public int isIos_auto;

    public String ios_depict;

    public String wPhone_v;

    public int isWPhone_auto;

    public String phone_depict;

    public String getAnd_downUrl() {
        return and_downUrl;
    }

    public void setAnd_downUrl(String and_downUrl) {
        this.and_downUrl = and_downUrl;
    }

    public String getIos_downUrl() {
        return ios_downUrl;
    }

    public void setIos_downUrl(String ios_downUrl) {
        this.ios_downUrl = ios_downUrl;
    }

    public String getwPhone_downUrl() {
        return wPhone_downUrl;
    }

    public void setwPhone_downUrl(String wPhone_downUrl) {
        this.wPhone_downUrl = wPhone_downUrl;
    }

    public String and_downUrl;

    public String ios_downUrl;

    public String wPhone_downUrl;

}
