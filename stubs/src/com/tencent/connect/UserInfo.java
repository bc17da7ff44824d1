// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

/**
 * Asks for the profile of the user a token belongs to.
 */
public class UserInfo {

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /**
     * Asks for the user profile. No QQ service is available, so the listener hears an error.
     */
    public void a(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ service is not available in this build"));
        }
    }
}
