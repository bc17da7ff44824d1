// Stand-in for the Baidu push SDK, which no package registry serves: only the members this app calls.
// The push service itself is not part of this stand-in: nothing is bound and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private static Context appContext;
    private static int loginType;
    private static String apiKey;

    private PushManager() {
    }

    /**
     * Starts push for the app with the given login type and API key. The values are kept; with no
     * push service to bind to, no bind result is ever delivered.
     */
    public static synchronized void startWork(Context context, int type, String key) {
        appContext = context == null ? null : context.getApplicationContext();
        loginType = type;
        apiKey = key;
    }
}
