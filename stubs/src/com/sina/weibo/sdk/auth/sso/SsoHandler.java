// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
// Weibo sign-in needs the Weibo client and its service, which this stand-in does not have: every
// sign-in is reported to the listener as failed, never as a success.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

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
     * Starts a sign-in and keeps the listener for its answer. No Weibo service is available, so
     * the listener hears a failure.
     */
    public void a(WeiboAuthListener authListener) {
        listener = authListener;
        if (authListener != null) {
            authListener.onWeiboException(new WeiboException(UNAVAILABLE_MESSAGE));
        }
    }

    /**
     * Takes the activity result of a sign-in screen. No Weibo service is available to have
     * answered, so the listener of the last sign-in hears a failure.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException(UNAVAILABLE_MESSAGE));
        }
    }
}
