/*
 * Holds channel name strings and external storage folder paths used by the app.
 */
package com.dm.asura.qcxdr.constant;

import android.os.Environment;

public class Const {

    /**
     * Each value equals the name after market_; only market_UC's value is uppercase.
     */
    public static final String market_baidu = "baidu";
    public static final String market_wandoujia = "wandoujia";
    public static final String market_xiaomi = "xiaomi";
    public static final String market_android = "android";
    public static final String market_360 = "360";
    public static final String market_meizu = "meizu";
    public static final String market_anzhi = "anzhi";
    public static final String market_lenovo = "lenovo";
    public static final String market_vivo = "vivo";
    public static final String market_oppo = "oppo";
    public static final String market_huawei = "huawei";
    public static final String market_yingyongbao = "yingyongbao";
    public static final String market_UC = "UC";

    /**
     * Built once when the class loads by appending to the external storage directory; with
     * /storage/emulated/0 this gives /storage/emulated/0/com.chehexun/, and the trailing slash
     * lets file names be appended directly.
     */
    public static final String APP_ROOT_PATH = Environment
            .getExternalStorageDirectory() + "/com.chehexun/";
    /**
     * The imgs, apk and videos folders each sit under the same com.chehexun root as APP_ROOT_PATH.
     */
    public static final String APP_IMGS_PATH = Environment
            .getExternalStorageDirectory() + "/com.chehexun/imgs/";

    public static final String APP_APK_SAVE_PATH = Environment
            .getExternalStorageDirectory() + "/com.chehexun/apk/";

    public static final String APP_VIDEOS_PATH = Environment
            .getExternalStorageDirectory() + "/com.chehexun/videos/";
}
