// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * The token values a Weibo sign-in answer carries.
 */
public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final String refreshToken;
    private final String expiresIn;

    private Oauth2AccessToken(String uid, String token, String refreshToken, String expiresIn) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    /**
     * Reads the uid, access token, refresh token and lifetime from a sign-in answer, or returns
     * null when there is no answer.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                values.getString("refresh_token"), values.getString("expires_in"));
    }

    /**
     * Whether the session can be used: an access token with a lifetime left.
     */
    public boolean tp() {
        if (token == null || token.length() == 0) {
            return false;
        }
        try {
            return Long.parseLong(expiresIn) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Returns the refresh token.
     */
    public String tq() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
