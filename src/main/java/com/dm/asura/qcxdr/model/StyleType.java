/*
 * Enumerates the display styles a content item can take, each carrying a fixed integer code from 0
 * to 9 that is stored or received in place of the constant.
 */
package com.dm.asura.qcxdr.model;

public enum  StyleType {

    DEFAULT(0),
    //多张缩略图
    IMAGES(1),
    //大图
    BIG_IMAGE(2),
    //长图
    LONG_IMAGE(3),
    //大视频
    BIG_VIDEO(4),
    //小视频
    SMALL_VIDEO(5),
    //无图
    NONE_IMAGE(6),
    //图文混排
    IMAGE_TEXT(7),
    //视频合集
    VIDEO_SE(8),

    SPLIT(9);

    public final int code;
    private StyleType (int code) {
        this.code = code;
    }

    /**
     * Maps a numeric code back to its constant, overloading the enum's built-in valueOf(String);
     * any code outside 0 to 9 yields null, so callers must check the result.
     */
    public static StyleType valueOf(int code){
        switch(code){
            case 0:
                return StyleType.DEFAULT;
            case 1:
                return StyleType.IMAGES;
            case 2:
                return StyleType.BIG_IMAGE;
            case 3:
                return StyleType.LONG_IMAGE;
            case 4:
                return StyleType.BIG_VIDEO;
            case 5:
                return StyleType.SMALL_VIDEO;
            case 6:
                return StyleType.NONE_IMAGE;
            case 7:
                return StyleType.IMAGE_TEXT;
            case 8:
                return StyleType.VIDEO_SE;
            case 9:
                return StyleType.SPLIT;
        }
        return null;
    }
}
