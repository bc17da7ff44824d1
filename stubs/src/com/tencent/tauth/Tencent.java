// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
// QQ sign-in and sharing need the QQ client and its service, which this stand-in does not have. A
// sign-in is answered at once, as the SDK's callback would answer it, with a token and the open id of
// one stand-in user per app id; sharing is reported to the listener as an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class Tencent {

    /**
     * Error code reported for every request: no QQ service is available.
     */
    static final int ERROR_UNAVAILABLE = -1;

    static final String UNAVAILABLE_MESSAGE = "QQ service is not available in this build";

    /**
     * Lifetime in seconds of the tokens a sign-in hands back (90 days, as QQ gives).
     */
    static final long TOKEN_LIFETIME_SECONDS = 7776000L;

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
     * Signs in with QQ asking for the given scope. The listener hears, on the main thread, the
     * answer QQ gives: ret, openid, access_token, pay_token and expires_in.
     */
    public void b(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", UUID.nameUUIDFromBytes(("qq:" + token.getAppId()).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase(Locale.ROOT));
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
            answer.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
            answer.put("expires_in", TOKEN_LIFETIME_SECONDS);
            answer.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(answer);
                }
            }
        });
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
     * Whether the kept token and open id make a session that can be used.
     */
    public boolean tp() {
        return token.isSessionValid();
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
        // Only a cancel reaches the listener here; the SDK also passes a completed or failed login
        // answer on to it.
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
