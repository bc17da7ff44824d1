/*
 * Numbers the app's function screens from 1 to 16 and converts between each constant and its
 * number. Each number is fixed in the constructor and read through the code field or value(), and
 * valueOf(int) maps it back with a switch.
 */
package com.dm.asura.qcxdr.common;

/**
 * ============================================================
 * 功能模块
 * ============================================================
 */
public enum FunType {
    /* 首页 */
    HomeView(1),
    /* 视频直播 */
    VideoView(2),
    /* 选车 */
    ChooseCarView(3),
    /* 我的 */
    MyView(4),
    /* 我的－浏览历史 */
    HistoryView(5),
    /* 我的－我的收藏 */
    FavoriteView(6),
    /* 我的－意见反馈 */
    FeedbackView(7),
    /* 我的－分享APP */
    ShareView(8),
    /* 我的－设置 */
    SettingView(9),
    /* 我的－清空缓存 */
    CleanView(10),
    /* 我的－协议声明 */
    AgreementView(11),
    /* 我的－关于我们 */
    AboutView(12),
    /* 我的－版本更新 */
    UpdateView(13),
    /* 我的－登录 */
    LoginView(14),
    /* 我的－退出登录 */
    LogOutView(15),
    /* 论坛 */
    BBSView(16);

    /**
     * Each constant gets its own distinct number, so valueOf(int) maps every number back to
     * exactly one constant.
     */
    public final int code;

    /**
     * 为枚举变量的值赋值
     *
     * @param v
     */
    private FunType(final int v) {
        this.code = v;
    }

    /**
     * 获取枚举变量的值
     */
    public int value() {
        return code;
    }

    /**
     * 从一个int值中获取该枚举变量，无匹配时返回null
     *
     * @param v
     * @return
     */
    public static FunType valueOf(final int v) {
        // Overloads Enum.valueOf(String) with an int argument: valueOf(7) returns FeedbackView,
        // while 0, 17 or any negative number falls through to null, so callers must check the
        // result. A new constant needs a matching case here as well.
        switch (v) {
            case 1:
                return FunType.HomeView;
            case 2:
                return FunType.VideoView;
            case 3:
                return FunType.ChooseCarView;
            case 4:
                return FunType.MyView;
            case 5:
                return FunType.HistoryView;
            case 6:
                return FunType.FavoriteView;
            case 7:
                return FunType.FeedbackView;
            case 8:
                return FunType.ShareView;
            case 9:
                return FunType.SettingView;
            case 10:
                return FunType.CleanView;
            case 11:
                return FunType.AgreementView;
            case 12:
                return FunType.AboutView;
            case 13:
                return FunType.UpdateView;
            case 14:
                return FunType.LoginView;
            case 15:
                return FunType.LogOutView;
            case 16:
                return FunType.BBSView;

        }
        return null;
    }
}
