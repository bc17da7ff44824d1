// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
package com.tencent.tauth;

/**
 * The app id and the session values a Tencent instance keeps.
 */
public class QQToken {

    private final String appId;
    private String accessToken;
    private long expiresAtMillis;
    private String openId;

    QQToken(String appId) {
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }

    synchronized void setAccessToken(String token, long expiresAt) {
        accessToken = token;
        expiresAtMillis = expiresAt;
    }

    synchronized void setOpenId(String id) {
        openId = id;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    /**
     * Whether a token and an open id are kept and the token has not expired.
     */
    public synchronized boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAtMillis;
    }
}
