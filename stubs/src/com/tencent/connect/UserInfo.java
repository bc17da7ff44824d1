// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
// No QQ service is behind it: for a signed-in token it answers with the profile of the stand-in user.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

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
     * Asks for the user profile. The listener hears, on the main thread, QQ's get_user_info answer
     * for a signed-in token, or an error when the token makes no session.
     */
    public void a(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "the token makes no signed-in session"));
                    return;
                }
                // Every valid token gets the same made-up profile apart from its openid. QQ
                // answers with the account's own profile.
                listener.onComplete(profile());
            }
        });
    }

    private JSONObject profile() {
        String suffix = token.getOpenId().substring(token.getOpenId().length() - 4);
        JSONObject user = new JSONObject();
        try {
            user.put("ret", 0);
            user.put("msg", "");
            user.put("nickname", "QQ用户" + suffix);
            user.put("gender", "男");
            user.put("province", "北京");
            user.put("city", "海淀");
            user.put("figureurl_qq_1", "http://thirdqq.qlogo.cn/qqapp/" + token.getOpenId() + "/40");
            user.put("figureurl_qq_2", "http://thirdqq.qlogo.cn/qqapp/" + token.getOpenId() + "/100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }
}
