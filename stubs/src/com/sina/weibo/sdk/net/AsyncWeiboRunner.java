// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
// No Weibo service is behind it: users/show is answered with the profile of the stand-in user the
// stand-in sign-in hands out; any other request is reported to the listener as failed.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs Weibo open API requests and hands the answer text to a listener on the main thread.
 */
public class AsyncWeiboRunner {

    static final String USERS_SHOW = "users/show.json";

    private final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String token = params == null ? null : params.get("access_token");
                String uid = params == null ? null : params.get("uid");
                if (url == null || !url.endsWith(USERS_SHOW) || !"GET".equals(httpMethod)) {
                    listener.onWeiboException(new WeiboException("Weibo service is not available in this build"));
                } else if (token == null || token.length() == 0 || uid == null) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"auth faild!\",\"error_code\":21301}"));
                } else {
                    // The token is never matched to the uid, and the profile is made up. Weibo's
                    // users/show returns the account's own profile.
                    listener.onComplete(userOf(uid));
                }
            }
        });
    }

    private static String userOf(String uid) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", Long.parseLong(uid));
            user.put("idstr", uid);
            user.put("screen_name", "微博用户" + uid.substring(uid.length() - 4));
            user.put("name", "微博用户" + uid.substring(uid.length() - 4));
            user.put("province", "11");
            user.put("city", "8");
            user.put("location", "北京 海淀区");
            user.put("gender", "m");
            user.put("profile_image_url", "http://tva1.sinaimg.cn/crop.0.0.180.180.50/" + uid + ".jpg");
            user.put("avatar_large", "http://tva1.sinaimg.cn/crop.0.0.180.180.180/" + uid + ".jpg");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user.toString();
    }
}
