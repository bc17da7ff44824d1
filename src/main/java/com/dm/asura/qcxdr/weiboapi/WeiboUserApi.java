package com.dm.asura.qcxdr.weiboapi;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import cz.msebera.android.httpclient.Header;

/**
 * Weibo's users/show call: the signed-in user's profile, as JSON text.
 */
public class WeiboUserApi {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final String appKey;
    private final Oauth2AccessToken token;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public WeiboUserApi(Context context, String appKey, Oauth2AccessToken token) {
        this.appKey = appKey;
        this.token = token;
    }

    public void requestUserInfo(long uid, final RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("source", appKey);
        params.put("access_token", token.getToken());
        params.put("uid", String.valueOf(uid));
        client.get(USERS_SHOW, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                listener.onComplete(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                listener.onWeiboException(new WeiboException(response != null ? response : String.valueOf(throwable)));
            }
        });
    }
}
