/*
 * For a logged-in user, fetches pending notices through ApiRequest.getNotices and publishes each
 * message in the reply's msgs array. Each message is parsed with PushMessageModel.fromJson, and
 * its pids list is rebuilt before setMessageNum runs. The message is then stored on
 * BaseApplication through setPushMessage and sent as a local broadcast with action
 * ACTION_ASK_PUSHMESSAGE_SUCCESS. BPushReceiver starts this service when an ask notification is
 * clicked and the app status is not 3.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.push.PushMessageModel;
import com.dm.asura.qcxdr.model.push.PushMessagePidsModel;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答推送消息后台服务
 */
public class PushMessageService extends IntentService {

    Context context = this;

    public PushMessageService() {
        super(PushMessageService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Logged-out users trigger no request.
        if (UserDao.isLoggedIn(context))
            fetchPushMessages();
    }

    void fetchPushMessages() {
        RequestParams params = new RequestParams();
        ApiRequest.getInstance(context).getNotices(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String api, JSONArray response) {
            }

            @Override
            public void onSuccess(String api, JSONObject response) {
                try {
                    // A missing or null msgs key leaves nothing to publish. isNull guards
                    // getJSONArray, which would throw on a missing key.
                    if (response != null && !response.isNull("msgs")) {
                        JSONArray msgs = response.getJSONArray("msgs");
                        if (msgs != null && msgs.length() > 0) {
                            // Messages are handled in array order, and each one is stored and
                            // broadcast in turn before the next is parsed.
                            for (int i = 0; i < msgs.length(); i++) {
                                PushMessageModel message = PushMessageModel.fromJson(msgs.getJSONObject(i).toString());
                                if (message != null) {
                                    if (message.pids != null && message.pids.size() > 0) {
                                        List<PushMessagePidsModel> retList = new ArrayList<PushMessagePidsModel>();
                                        for (PushMessagePidsModel model : message.pids) {
                                            // Each entry is copied through the two-argument
                                            // constructor, which keeps only type and ids.
                                            // setMessageNum then runs on this rebuilt list.
                                            retList.add(new PushMessagePidsModel(model.type, model.ids));
                                        }
                                        message.pids = retList;
                                        // A message with no pids skips setMessageNum but is still
                                        // stored and broadcast.
                                        message.setMessageNum();
                                    }
                                    // The cast requires the app's Application class to be
                                    // BaseApplication or a subclass of it.
                                    BaseApplication app = (BaseApplication) PushMessageService.this.getApplication();
                                    if (app != null) {
                                        app.setPushMessage(message);
                                    }
                                    Intent intent = new Intent("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS");
                                    intent.putExtra("message", message);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any JSON or parse error stops the loop at that message. Messages earlier in
                    // the array have already been stored and broadcast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Defers IntentService.onDestroy by two seconds on the main-thread Handler, so the worker
        // looper is not quit as soon as the service stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushMessageService.super.onDestroy();
            }
        }, 2000);//延迟2秒再销毁Service
    }
}
