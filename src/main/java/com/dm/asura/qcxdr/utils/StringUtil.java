package com.dm.asura.qcxdr.utils;

import android.content.Context;
import android.provider.Settings;

import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StringUtils;

import java.util.UUID;

public class StringUtil {
    /**
     * Preference key under which getIdentity stores its id.
     */
    private static final String KEY_IDENTITY = "identity";

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /**
     * The device's Android id, or null where the system has none.
     */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id is turned into null, so callers only have to test for null.
        return isEmpty(id) ? null : id;
    }

    /**
     * An id made once for this install and kept in the preferences.
     */
    public static String getIdentity(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String id = prefs.getString(KEY_IDENTITY);
        // The first call stores a random UUID; later calls return the stored one.
        if (isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.putString(KEY_IDENTITY, id);
        }
        return id;
    }
}
