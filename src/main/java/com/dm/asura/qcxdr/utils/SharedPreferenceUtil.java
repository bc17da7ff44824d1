/*
 * Wraps one app-private SharedPreferences file, named by RAY_MUSIC_PLAYER, as a lazily created
 * singleton holding string values. One Editor is kept for the object's life, and every write or
 * removal is committed asynchronously with apply. The other public constants are key names for
 * callers.
 */
package com.dm.asura.qcxdr.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    public final static String NEWSDETAILSHOW = "NEWSDETAILSHOW";
    public final static String RAY_MUSIC_PLAYER = "chehexun-android";
    public final static String APP_UPDATE_SHOW = "APP_UPDATE_SHOW";
    public final static String BPushDataKey = "BPushDataKey";
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharePreference;
    private Context mContext;
    private static SharedPreferenceUtil sharedPreferenceUtil = null;

    public SharedPreferenceUtil(Context context) {
        this.mContext = context;
        // Mode 0 is the private mode, so only this app can read the file.
        mSharePreference = mContext.getSharedPreferences(RAY_MUSIC_PLAYER, 0);
        mEditor = mSharePreference.edit();
        // The listener does nothing when preferences change.
        mSharePreference.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            }
        });
    }

    /**
     * Double-checked creation: the context passed on the first call is kept for the singleton's
     * lifetime, and later context arguments are ignored.
     */
    public static SharedPreferenceUtil getInstance(Context context) {
        if (sharedPreferenceUtil == null) {
            synchronized (SharedPreferenceUtil.class) {
                if (sharedPreferenceUtil == null) {
                    sharedPreferenceUtil = new SharedPreferenceUtil(context);
                }
            }
        }

        return sharedPreferenceUtil;
    }

    public void setData(String key, String value) {
        mEditor.putString(key, value);
        // apply writes to disk in the background but updates the in-memory values at once, so
        // getData sees the new value straight away.
        mEditor.apply();
    }

    public String getData(String key) {

        // Returns null for a key that was never set or has been removed.
        return mSharePreference.getString(key, null);
    }

    public void removeData(String key) {
        mEditor.remove(key);
        mEditor.apply();
    }

}
