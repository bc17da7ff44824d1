// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
// The Weibo client and its share service are not part of this stand-in: nothing is registered or
// sent, and no answer ever arrives.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * Returns a share API for the given app key.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new UnavailableShareApi(context, appKey);
    }

    private static final class UnavailableShareApi implements IWeiboShareAPI {

        private final Context context;
        private final String appKey;

        UnavailableShareApi(Context context, String appKey) {
            this.context = context == null ? null : context.getApplicationContext();
            this.appKey = appKey;
        }

        @Override
        public boolean th() {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return false;
        }
    }
}
