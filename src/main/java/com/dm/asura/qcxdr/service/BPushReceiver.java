/*
 * Receives Baidu push callbacks and acts on two of them. A successful bind uploads the channel and
 * user ids to the app server, and those ids are remembered in preferences so that a repeat bind
 * with the same pair sends nothing. A clicked notification whose custom content has business_type
 * ask either opens the splash screen or starts PushMessageService, depending on the app status.
 * openNewsFromPush and openNewsDetail open a news detail page from push JSON, finishing an
 * already-open detail page first.
 */
package com.dm.asura.qcxdr.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.spalash.SpalashActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StatusBarUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BPushReceiver extends PushMessageReceiver {

    /**
     * 用户自定义内容，可以为符合json格式的字符串
     */
    public static final String CUSTOM_CONTENT_KEY = "custom_content";

    /**
     * These are the preference keys for the last user id and channel id the server accepted.
     * bindPushChannel compares new ids against them and rewrites them on success.
     */
    static final String USER_ID_KEY = "BPush_userId";
    static final String CHANNEL_ID_KEY = "BPush_channelId";

    /**
     * 绑定请求的结果回调。绑定成功时把channel id和user id上传到应用server。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only errorCode 0 uploads the ids; any other code drops the bind result.
        if (errorCode == 0) {
            bindPushChannel(context, channelId, userId);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context 上下文
     * @param title   推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context 上下文
     * @param title   推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        // The custom content must parse as a JSON object. Malformed JSON throws, and the catch
        // below prints the error and swallows it.
        if (customContentString != null) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // Only business_type equal to "ask" acts. isNull is checked before getString, so a
                // missing or null key is skipped instead of throwing.
                if (customJson != null && !customJson.isNull("business_type") && customJson.getString("business_type").equals("ask")) {

                    // A logged-out user gets no reaction to the click.
                    if (UserDao.isLoggedIn(context)) {
                        int appStatus = StatusBarUtils.getAppStatus(context, context.getString(R.string.app_package));
                        // A status of 3 from getAppStatus starts the splash activity, and any
                        // other status starts PushMessageService. FLAG_ACTIVITY_NEW_TASK is needed
                        // because a receiver's Context is not an Activity.
                        if (appStatus == 3) {
                            Intent intent = new Intent(context, SpalashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            context.startService(new Intent(context, PushMessageService.class));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param sucessTags     设置成功的tag
     * @param failTags     设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param sucessTags     成功删除的tag
     * @param failTags     删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;

    }

    /**
     * Uses the same status test as the click handler. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one, and the delayed Runnable captures
     * customContentString, which is why that parameter is final.
     */
    void openNewsFromPush(Context context, final String customContentString) {
        int appStatus = StatusBarUtils.getAppStatus(context, context.getString(R.string.app_package));
        if (appStatus == 3) {
            Intent intent = new Intent(context, SpalashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNewsDetail(customContentString);
                }
            }, 3500);//等待启动页打开后再打开详情
        } else {
            openNewsDetail(customContentString);
        }
    }

    /**
     * Parses the push JSON into a NewsCell and proceeds only with a non-null pid. The detail page
     * is started from the Activity that ActivityTracker reports as current, so a current Activity
     * must exist.
     */
    void openNewsDetail(String customContentString) {
        NewsCell news = NewsCell.fromJson(customContentString);
        if (news != null && news.getPid() != null) {
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            String isNoAnim = null;
            String CurrentActivityName = StatusBarUtils.getActivityName(currentActivity);
            String showNewsActivity = PreferenceHelper.getInstance(currentActivity).getString("NEWSDETAILSHOW");
            // The page counts as open when the current Activity's name is NewDetailActivity or the
            // NEWSDETAILSHOW preference holds any value. That Activity is finished and isNoAnim is
            // set to "Y" for the replacement; otherwise isNoAnim stays null.
            if ((CurrentActivityName != null && CurrentActivityName.equals("com.dm.asura.qcxdr.ui.view.NewDetailActivity")) || showNewsActivity != null) { //已经打开
                currentActivity.finish();
                isNoAnim = "Y";

            }
            Intent intent = new Intent(currentActivity, NewDetailActivity.class);
            intent.putExtra("pid", news.getPid());
            // cid is passed as text whatever its type is in NewsCell.
            intent.putExtra("cid", String.valueOf(news.getCid()));
            intent.putExtra("isNoAnim", isNoAnim);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Upload happens only when the channel or user id differs from the stored pair; the pair is
     * stored once the server has it.
     */
    void bindPushChannel(Context context, String channelId, String userId) {
        String pushChannelId = PreferenceHelper.getInstance(context).getString(CHANNEL_ID_KEY);
        String pushUserId = PreferenceHelper.getInstance(context).getString(USER_ID_KEY);
        // For example, a stored pair (c1, u1) and a bind with (c1, u1) returns here, while a bind
        // with (c2, u1) uploads.
        if (context == null || channelId == null || userId == null || (channelId.equals(pushChannelId) && userId.equals(pushUserId))) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pChannelId", channelId);
        params.put("pUserId", userId);
        ApiRequest.getInstance(context).postPushFeedback(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String api, JSONArray response) {
            }

            @Override
            public void onSuccess(String api, JSONObject response) {
                // The pair is saved only on a JSON-object reply. An array reply or a failure keeps
                // the old pair, so the next bind uploads again.
                PreferenceHelper.getInstance(context).putString(CHANNEL_ID_KEY, channelId);
                PreferenceHelper.getInstance(context).putString(USER_ID_KEY, userId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);

            }
        });
    }
}
