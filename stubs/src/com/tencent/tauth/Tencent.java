// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
// QQ sign-in and sharing need the QQ client and its service, which this stand-in does not have: every
// request is reported to the listener as an error, never as a success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

public class Tencent {

    /**
     * Error code reported for every request: no QQ service is available.
     */
    static final int ERROR_UNAVAILABLE = -1;

    static final String UNAVAILABLE_MESSAGE = "QQ service is not available in this build";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    /**
     * Returns a new instance keeping the given app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Signs in with QQ asking for the given scope. No QQ service is available, so the listener
     * hears an error.
     */
    public void b(Activity activity, String scope, IUiListener listener) {
        reportUnavailable(listener);
    }

    /**
     * Shares to QQ. No QQ service is available, so the listener hears an error.
     */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    /**
     * Shares to Qzone. No QQ service is available, so the listener hears an error.
     */
    public void f(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    /**
     * Keeps the access token and its lifetime in seconds.
     */
    public void aa(String accessToken, String expiresInSeconds) {
        long expiresAt = 0L;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds.trim()) * 1000L;
        } catch (RuntimeException e) {
            // An unreadable lifetime leaves the token expired.
        }
        token.setAccessToken(accessToken, expiresAt);
    }

    /**
     * Keeps the open id of the signed-in user.
     */
    public void ew(String openId) {
        token.setOpenId(openId);
    }

    /**
     * Whether a signed-in session can be used. No session can be made without the QQ service, so
     * this is always false.
     */
    public boolean tp() {
        return false;
    }

    /**
     * Returns the token this instance keeps.
     */
    public QQToken vM() {
        return token;
    }

    /**
     * Passes an activity result on to the listener if it answers a QQ request: a cancelled one is
     * reported as cancelled. Returns whether the result belonged to a QQ request.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED && listener != null) {
            listener.onCancel();
        }
        return true;
    }

    /**
     * Reads the answer a QQ screen returned. No QQ service is available to have answered, so the
     * listener hears an error.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
        reportUnavailable(listener);
    }

    static void reportUnavailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE_MESSAGE));
        }
    }
}
