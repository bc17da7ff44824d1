package com.dm.asura.utils;

import com.dm.asura.qcxdr.constant.AppConstants;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String s) {
        // Trimmed first, so " 13912345678 " passes. A "+86" prefix or inner spaces fail.
        return s != null && PHONE_NUMBER.matcher(s.trim()).matches();
    }

    /**
     * Where the installer of an app version is kept once downloaded; null without a version.
     */
    public static String getApkFilePath(String appName, String version) {
        if (isEmpty(version)) {
            return null;
        }
        // Joined directly, so APK_DIR must end with a separator: for "app" and "2.1" this gives
        // APK_DIR + "app_2.1.apk".
        return AppConstants.APK_DIR + appName + "_" + version + ".apk";
    }
}
