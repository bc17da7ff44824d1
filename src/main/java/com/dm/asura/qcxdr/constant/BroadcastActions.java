package com.dm.asura.qcxdr.constant;

/**
 * 用于存放广播的Action
 */
public class BroadcastActions {
    /**
     * 广告弹窗
     */
    public static final String ACTION_AD_SHOW_POPS = "com.chehexun.action.ACTION_AD_SHOW_POPS";
    /**
     * 用于回答发送成功之后
     */
    public static final String ACTION_ANSWERS_SEND_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS";
    /**
     * 用于答复发送成功
     */
    public static final String ACTION_ANSWERS_REPLY_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS";
    /**
     * 用于用户信息收集成功
     */
    public static final String ACTION_USERINFO_GATHER_SUCCESS = "com.chehexun.action.ACTION_USERINFO_GATHER_SUCCESS";
    /**
     * 用于定位成功之后
     */
    public static final String ACTION_LOCATION_SUCCESS = "com.chehexun.action.ACTION_LOCATION_SUCCESS";
    /**
     * 用于点击了定位
     */
    public static final String ACTION_CLICK_LOCATION = "com.chehexun.action.ACTION_CLICK_LOCATION";
    /**
     * 用于点击了车系图片
     */
    public static final String ACTION_CLICK_CAR_IMAGE_SERIES = "com.chehexun.action.ACTION_CLICK_CAR_IMAGE_SERIES";
    /**
     * 用于查询询价数量
     */
    public static final String ACTION_QUOTE_DATA_COUNT = "com.chehexun.action.ACTION_QUOTE_DATA_COUNT";
    /**
     * 请求询价网络出错
     */
    public static final String ACTION_QUOTE_NET_ERROR = "com.chehexun.action.ACTION_QUOTE_NET_ERROR";
    /**
     * 缓存询价数据更新
     */
    public static final String ACTION_QUOTE_CACHE_DATA_UPDATE = "com.chehexun.action.ACTION_QUOTE_CACHE_DATA_UPDATE";
    /**
     * 询问车价列表推送成功
     */
    public static final String ACTION_ASK_PUSHMESSAGE_SUCCESS = "com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS";
    /**
     * 询问车价列表推送移除
     */
    public static final String ACTION_ASK_PUSHMESSAGE_REMOVE = "com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE";
    /**
     * app需要update广播
     */
    public static final String ACTION_APP_UPDATE = "com.chehexun.action.ACTION_APP_UPDATE";
    /**
     * app需要install广播
     */
    public static final String ACTION_APP_INSTALL = "com.chehexun.action.ACTION_APP_INSTALL";
    /**
     * 微信登录
     */
    public static final String ACTION_WX_LOGIN = "com.chehexun.action.Action_WX_Login";
    /**
     * 退出账号
     */
    public static final String ACTION_LOGIN_OUT = "com.chehexun.action.Action_Login_Out";
    /**
     * 登录成功
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.chehexun.action.ACTION_LOGIN_SUCCESS";
    /**
     * 首页图标动画结束广播
     */
    public static final String ACTION_HOME_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM";
    /**
     * 回答页面图标动画结束广播
     */
    public static final String ACTION_ANSWERS_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_ANSWERS_FINISH_ICON_ANIM";
    /**
     * 找车页面图标动画结束广播
     */
    public static final String ACTION_CAR_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM";
    /**
     * 找车页面图标动画开始广播
     */
    public static final String ACTION_CAR_START_ICON_ANIM = "com.chehexun.action.ACTION_CAR_START_ICON_ANIM";
    /**
     * 网络差错
     */
    public static final String ACTION_NETWORK_BAD = "com.chehexun.action.ACTION_NETWORK_BAD";
    /**
     * 资讯总数更改
     */
    public static final String ACTION_NEWS_COUNT = "com.chehexun.action.ACTION_NEWS_COUNT";
    /**
     * 论坛总数更改
     */
    public static final String ACTION_BBS_COUNT = "com.chehexun.action.ACTION_BBS_COUNT";
    /**
     * 回答总数更改
     */
    public static final String ACTION_ANSWERS_COUNT = "com.chehexun.action.ACTION_ANSWERS_COUNT";
    /**
     * 选择了对比车
     */
    public static final String ACTION_CAR_COMPARE_SELECTECAR = "com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR";
    /**
     * 删除对比车
     */
    public static final String ACTION_CAR_COMPARE_DELETECAR = "com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR";
    /**
     * 图片上传成功
     */
    public static final String ACTION_IMAGE_UPLOAD_SUCCESS = "com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS";
    /**
     * 评论发布成功
     */
    public static final String ACTION_SEND_COMMENT_SUCCESS = "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS";
    /**
     * 子评论发布成功
     */
    public static final String ACTION_SEND_SUB_COMMENT_SUCCESS = "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS";
    /**
     * 回答删除成功
     */
    public static final String ACTION_ANSWERS_DELETE_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS";
    /**
     * 回答更新数量
     */
    public static final String ACTION_ANSWERS_UPDATE_COUNT = "com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT";
    /**
     * 取消收藏
     */
    public static final String ACTION_CANCLE_FAVOTITE = "com.chehexun.action.ACTION_CANCLE_FAVOTITE";
    /**
     * 取消关注
     */
    public static final String ACTION_CANCLE_FOLLOW = "com.chehexun.action.ACTION_CANCLE_FOLLOW";
    /**
     * 新增关注
     */
    public static final String ACTION_ADD_FOLLOW = "com.chehexun.action.ACTION_ADD_FOLLOW";

}
