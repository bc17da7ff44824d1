/*
 * Holds the tokens and openid from a WeChat token JSON reply and parses them with a Gson instance
 * the caller supplies.
 */
package com.dm.asura.qcxdr.model.user;

import com.google.gson.Gson;

/**
 * WeChat sns/oauth2/access_token reply.
 */
public class WxReaqCode {

    public String access_token;
    public String refresh_token;
    public String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * The caller passes its own Gson so one instance can be reused; on any parse error the method
     * returns null.
     */
    public static WxReaqCode fromJson(Gson gson, String json) {
        try {
            return gson.fromJson(json, WxReaqCode.class);
        } catch (Exception e) {
            return null;
        }
    }
}
