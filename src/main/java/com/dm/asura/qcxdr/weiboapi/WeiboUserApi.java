/*
 * Each call builds one GET request from the stored app key and token plus the requested uid, then
 * passes it to the SDK runner along with the caller's listener, which receives the reply. The
 * runner is made once per instance from the given context.
 */
package com.dm.asura.qcxdr.weiboapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users/show call: the signed-in user's profile, as JSON text, through the SDK's request
 * runner.
 */
public class WeiboUserApi {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final String appKey;
    private final Oauth2AccessToken token;
    private final AsyncWeiboRunner runner;

    public WeiboUserApi(Context context, String appKey, Oauth2AccessToken token) {
        this.appKey = appKey;
        this.token = token;
        this.runner = new AsyncWeiboRunner(context);
    }

    /**
     * The token must already hold an access token; the uid picks whose profile comes back.
     */
    public void requestUserInfo(long uid, final RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("access_token", token.getToken());
        params.put("uid", uid);
        runner.requestAsync(USERS_SHOW, params, "GET", listener);
    }
}
