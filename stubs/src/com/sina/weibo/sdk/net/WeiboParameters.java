// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a Weibo open API request, with the app key it is made for.
 */
public class WeiboParameters {

    private final String appKey;
    private final Map<String, String> values = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    String get(String key) {
        return values.get(key);
    }

    String getAppKey() {
        return appKey;
    }
}
