/*
 * Holds the Weibo profile fields the app reads, namely display name, name, large avatar and
 * location, and parses them from the JSON reply with Gson.
 */
package com.dm.asura.qcxdr.model.user;

import com.google.gson.Gson;

/**
 * Weibo users/show reply.
 */
public class WeiBoUser {

    /**
     * The underscores follow the reply's JSON keys, since Gson matches keys to field names as
     * written.
     */
    public String screen_name;
    public String name;
    public String avatar_large;
    public String province;
    public String city;

    public String getScreen_name() {
        return screen_name;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public static WeiBoUser fromJson(String json) {
        try {
            return new Gson().fromJson(json, WeiBoUser.class);
        } catch (Exception e) {
            // A parse failure gives null rather than an exception.
            return null;
        }
    }
}
