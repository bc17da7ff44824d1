// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
// Weibo sign-in needs the Weibo client and its service, which this stand-in does not have. A sign-in
// is answered at once, as the SDK's callback would answer it, with the uid and tokens of one stand-in
// user per app; no sign-in screen is opened.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

    static final String UNAVAILABLE_MESSAGE = "Weibo service is not available in this build";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Lifetime in seconds of the tokens a sign-in hands back.
     */
    static final long TOKEN_LIFETIME_SECONDS = 157679999L;

    /**
     * Starts a sign-in and keeps the listener for its answer. The listener hears, on the main
     * thread, the values Weibo answers with: uid, access_token, refresh_token and expires_in.
     */
    public void a(WeiboAuthListener authListener) {
        listener = authListener;
        final Bundle values = new Bundle();
        // The uid depends only on the app key, so every sign-in gives the same user. Weibo hands
        // back the uid of the account that signed in.
        values.putString("uid", String.valueOf(1000000000L + (authInfo.getAppKey().hashCode() & 0x7fffffffL) % 1000000000L));
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(values);
                }
            }
        });
    }

    /**
     * Takes the activity result of a sign-in screen. This stand-in opens no such screen, so a
     * result handed here did not come from it and the listener of the last sign-in hears a failure.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException(UNAVAILABLE_MESSAGE));
        }
    }
}
