// Stand-in for the Umeng analytics SDK, which no package registry serves: only the members this app calls.
// It reports nothing anywhere; it only keeps the configuration and state it is given.
package com.umeng.analytics;

import android.content.Context;

public final class c {

    private static b config;
    private static boolean enabled;
    private static boolean processEnded;

    private c() {
    }

    /**
     * Starts the analytics with the given configuration, replacing an earlier one.
     */
    public static synchronized void a(b configuration) {
        config = configuration;
        processEnded = false;
    }

    /**
     * Keeps the on/off switch the app sets after start-up.
     */
    public static synchronized void ao(boolean enabled) {
        c.enabled = enabled;
    }

    /**
     * Called just before the app ends its own process: marks the session as ended.
     */
    public static synchronized void fw(Context context) {
        processEnded = true;
    }

    /**
     * Start-up configuration: the context, the app key and the channel.
     */
    public static class b {

        private final Context context;
        private final String appKey;
        private final String channel;

        public b(Context context, String appKey, String channel) {
            this.context = context == null ? null : context.getApplicationContext();
            this.appKey = appKey;
            this.channel = channel;
        }
    }
}
