/*
 * Defines the action strings used to send and receive Android broadcasts between parts of the app.
 * Each value is com.chehexun.action. followed by the constant's own name. A receiver matches only
 * when its filter uses the identical string, so editing a value stops delivery to any code that
 * still uses the old text.
 */
package com.dm.asura.qcxdr.constant;

/**
 * Holds only static final String constants, so their values are compiled into the code that uses
 * them, and changing one needs that code rebuilt as well.
 */
public class BroadcastType {
    /**
     * 退出登录 的广播
     */
    public static final String Action_Login_Out = "com.chehexun.action.Action_Login_Out";
    /**
     * 登录成功 的广播
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.chehexun.action.ACTION_LOGIN_SUCCESS";
    /**
     * 微信登录 的广播
     */
    public static final String Action_WX_Login = "com.chehexun.action.Action_WX_Login";
    /**
     * 点赞 的广播
     */
    public static final String ACTION_ADD_FOLLOW = "com.chehexun.action.ACTION_ADD_FOLLOW";
    /**
     * 取消点赞 的广播
     */
    public static final String ACTION_CANCLE_FOLLOW = "com.chehexun.action.ACTION_CANCLE_FOLLOW";
    /**
     * 提问推送消息的广播
     */
    public static final String ACTION_ASK_PUSHMESSAGE_SUCCESS = "com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS";
    /**
     * 删除提问推送消息的广播
     */
    public static final String ACTION_ASK_PUSHMESSAGE_REMOVE = "com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE";
  
    /**
     * 取消收藏 的广播
     */
    public static final String ACTION_CANCLE_FAVOTITE = "com.chehexun.action.ACTION_CANCLE_FAVOTITE";
    /**
     * 位置信息收集成功的广播
     */
    public static final String ACTION_LOCATION_SUCCESS = "com.chehexun.action.ACTION_LOCATION_SUCCESS";
    /**
     * 车比比选择车的广播
     */
    public static final String ACTION_CAR_COMPARE_SELECTECAR = "com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR";
    /**
     * 车比比删除车的广播
     */
    public static final String ACTION_CAR_COMPARE_DELETECAR = "com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR";

    /**
     * 用户信息收集成功的广播
     */
    public static final String ACTION_USERINFO_GATHER_SUCCESS = "com.chehexun.action.ACTION_USERINFO_GATHER_SUCCESS";

    /**
     * 删除评论成功的广播
     */
    public static final String ACTION_ANSWERS_DELETE_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS";
    /**
     * 回复评论成功的广播
     */
    public static final String ACTION_ANSWERS_REPLY_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS";
    /**
     * 评论成功的广播
     */
    public static final String ACTION_SEND_COMMENT_SUCCESS = "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS";
    /**
     * 回复评论评论成功的广播
     */
    public static final String ACTION_SEND_SUB_COMMENT_SUCCESS = "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS";


    /**
     * 回答提问成功的广播
     */
    public static final String ACTION_ANSWERS_SEND_SUCCESS = "com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS";

 
    /**
     * 点击车款/车系图片的广播
     */
    public static final String ACTION_CLICK_CAR_IMAGE_SERIES = "com.chehexun.action.ACTION_CLICK_CAR_IMAGE_SERIES";

    /**
     * 点击位置开启定位的广播
     */
    public static final String ACTION_CLICK_LOCATION = "com.chehexun.action.ACTION_CLICK_LOCATION";

    /**
     * 看车品牌图刷新的广播
     */
    public static final String ACTION_QUOTE_CACHE_DATA_UPDATE = "com.chehexun.action.ACTION_QUOTE_CACHE_DATA_UPDATE";

    /**
     * 报价（车款/配置）比比头部广告显示的广播
     */
    public static final String ACTION_AD_SHOW_POPS = "com.chehexun.action.ACTION_AD_SHOW_POPS";

    /**
     * 添加数据统计未读条数到首页和最顶部的点的数量上ACTION_QUOTE_DATA_COUNT
     */
    public static final String ACTION_QUOTE_DATA_COUNT = "com.chehexun.action.ACTION_QUOTE_DATA_COUNT";
    /**
     * These count actions follow the same rule as the documented actions above: the prefix plus
     * the constant's own name.
     */
    public static final String ACTION_BBS_COUNT = "com.chehexun.action.ACTION_BBS_COUNT";
    /**
     * ACTION_ANSWERS_COUNT and ACTION_ANSWERS_UPDATE_COUNT are distinct strings, so a receiver
     * registered for one does not get the other.
     */
    public static final String ACTION_ANSWERS_COUNT = "com.chehexun.action.ACTION_ANSWERS_COUNT";
    public static final String ACTION_ANSWERS_UPDATE_COUNT = "com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT";
    public static final String ACTION_NEWS_COUNT = "com.chehexun.action.ACTION_NEWS_COUNT";

    /**
     * 首页的动画运行结束的广播
     */
    public static final String ACTION_HOME_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM";

    /**
     * 选车的动画开始运行的广播
     */
    public static final String ACTION_CAR_START_ICON_ANIM = "com.chehexun.action.ACTION_CAR_START_ICON_ANIM";

    /**
     * 选车的动画运行结束的广播
     */
    public static final String ACTION_CAR_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM";

    /**
     * 提问的动画运行结束的广播
     */
    public static final String ACTION_ANSWERS_FINISH_ICON_ANIM = "com.chehexun.action.ACTION_ANSWERS_FINISH_ICON_ANIM";

    /**
     * 提问图片上传完毕的广播
     */
    public static final String ACTION_IMAGE_UPLOAD_SUCCESS = "com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS";
    
    /**
     * 行情网络错误的广播
     */
    public static final String ACTION_QUOTE_NET_ERROR = "com.chehexun.action.ACTION_QUOTE_NET_ERROR";
    
    /**
     * 网络不给力的广播
     */
    public static final String ACTION_NETWORK_BAD= "com.chehexun.action.ACTION_NETWORK_BAD";
}
