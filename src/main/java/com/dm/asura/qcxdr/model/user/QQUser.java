/*
 * Holds the nickname, avatar URL and location fields read from a QQ user info reply.
 */
package com.dm.asura.qcxdr.model.user;

import com.google.gson.Gson;

/**
 * QQ get_user_info reply.
 */
public class QQUser {

    public String nickname;
    public String figureurl_qq_2;
    public String city;
    public String province;

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public static QQUser fromJson(String json) {
        // Any parse exception returns null instead of throwing, so callers must check the result
        // for null.
        try {
            return new Gson().fromJson(json, QQUser.class);
        } catch (Exception e) {
            return null;
        }
    }
}
