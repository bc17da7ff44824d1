/*
 * Holds store-channel names, ad channel names and storage paths. getChannelName always returns the
 * CHANNEL_YINGYONGBAO constant, whatever channel the build targets. Each directory string is built
 * once, when the class initializes, by appending a fixed subpath with a trailing slash to
 * Environment.getExternalStorageDirectory(). For a storage root of /sdcard, IMAGE_DIR becomes
 * /sdcard/com.qingchebang/imgs/. Nothing here creates these directories.
 */
package com.dm.asura.qcxdr.constant;

import android.os.Environment;

/**
 * 常量类
 */
public class AppConstants {

    // 渠道
    public static final String CHANNEL_ANDROID = "android";
    public static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_360 = "360";
    public static final String CHANNEL_BAIDU = "baidu";
    public static final String CHANNEL_WANDOUJIA = "wandoujia";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_MEIZU = "meizu";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_UC = "UC";
    public static final String CHANNEL_LENOVO = "lenovo";
    public static final String CHANNEL_ANZHI = "anzhi";


    // 广告渠道号
    public static final String AD_CHANNEL_2="ad2";
    public static final String AD_CHANNEL_1="ad1";
    public static final String AD_CHANNEL = "ad";

    /**
     * Changing the reported channel means editing this return, since it reads no build setting or
     * manifest value.
     */
    public static String getChannelName() {
        return CHANNEL_YINGYONGBAO;
    }

    /**
     * 项目根目录
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/";
    /**
     * 图片缓存文件夹目录
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/imgs/";
    /**
     * apk文件缓存文件夹目录
     */
    public static final String APK_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/apk/";
    /**
     * 视频缓存文件夹目录
     */
    public static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/videos/";
    /**
     * 临时文件夹目录
     */
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/temp/";
    /**
     * 补丁文件夹目录
     */
    public static final String INJECTION_DIR = Environment.getExternalStorageDirectory() + "/com.qingchebang/injection/";
}
