/*
 * Holds the WeChat user-info fields the app reads, namely openid, nickname, location and avatar
 * URL, and parses them from the JSON reply with Gson.
 */
package com.dm.asura.qcxdr.model.user;

import com.google.gson.Gson;

/**
 * WeChat sns/userinfo reply.
 */
public class WXUser {

    /**
     * Gson fills these by field name, so each name must match its JSON key exactly; keys without a
     * field are skipped.
     */
    public String openid;
    public String nickname;
    public String province;
    public String city;
    public String country;
    public String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public static WXUser fromJSon(String json) {
        try {
            return new Gson().fromJson(json, WXUser.class);
        } catch (Exception e) {
            // Malformed JSON is swallowed and reported as null, so callers must check before
            // reading fields.
            return null;
        }
    }
}
