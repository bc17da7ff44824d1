// Stand-in for the Xiaomi statistics SDK, which no package registry serves: only the members this app calls.
// It sends nothing anywhere; it only keeps the settings and properties it is given.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class d {

    private static Context appContext;
    private static String appId;
    private static String appKey;
    private static String channel;
    private static String installId;

    private static int uploadPolicy;
    private static long uploadInterval;

    private static final Map<String, Map<String, String>> properties = new HashMap<>();

    private d() {
    }

    /**
     * Initialises the statistics: keeps the app id, app key and channel, and creates the id this
     * install is known by. Until this runs, gf returns null.
     */
    public static synchronized void q(Context context, String id, String key, String channelName) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
        appKey = key;
        channel = channelName;
        if (installId == null) {
            installId = UUID.randomUUID().toString();
        }
    }

    /**
     * Sets the upload policy and the upload interval in milliseconds. Nothing is uploaded here;
     * the values are only kept.
     */
    public static synchronized void g(int policy, long intervalMillis) {
        uploadPolicy = policy;
        uploadInterval = intervalMillis;
    }

    /**
     * Returns the id this install is known by, or null while q has not run.
     */
    public static synchronized String gf(Context context) {
        return installId;
    }

    /**
     * Records a user property under a category, replacing an earlier value for the same key.
     */
    public static synchronized void h(String category, String key, String value) {
        Map<String, String> values = properties.get(category);
        if (values == null) {
            values = new HashMap<>();
            properties.put(category, values);
        }
        values.put(key, value);
    }
}
