/*
 * Sends follow or upvote requests for questions in the background for a logged-in user, choosing
 * the action from the Intent's type extra. onHandleIntent copies the news, list, bType and type
 * extras into fields, and sendFollowAsk, sendUpvoteAsk and sendFollowBroadcast read those fields
 * afterwards, so the fields must be set before either send method runs. A successful follow
 * request is announced through a local broadcast that carries the single news item.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsFollow;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答后台服务
 */
public class AskService extends IntentService {

    NewsCell newsCell = null;
    List<NewsFollow> list;
    String bType;
    String type = null;
    Context context = this;

    public AskService() {
        super(AskService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        newsCell = (NewsCell) intent.getSerializableExtra("news");
        list = (ArrayList<NewsFollow>) intent.getSerializableExtra("list");
        bType = intent.getStringExtra("bType");
        type = intent.getStringExtra("type");
        // The service needs a login, a type, and either a single news item or a list. A type other
        // than follow or upvote does nothing.
        if (!UserDao.isLoggedIn(context) || (newsCell == null && list == null) || type == null) {
            return;  //参数不全或未登录
        }
        if (type.equals("follow")) {
            sendFollowAsk();
        } else if (type.equals("upvote")) {
            sendUpvoteAsk();
        }
    }

    void sendUpvoteAsk() {
        // Upvote works only on a single item with a pid and bType; a list on its own sends nothing
        // here.
        if (newsCell != null && newsCell.pid != null && bType != null) {
            RequestParams params = new RequestParams();
            params.put("fType", "upvote");
            params.put("ask_ids", newsCell.pid);
            params.put("bType", bType);
            ApiRequest.getInstance(context).saveFollowAsk(params, new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String api, JSONArray response) {
                }

                @Override
                public void onSuccess(String api, JSONObject response) {
                }
            });
        }
    }

    //收藏
    void sendFollowAsk() {
        RequestParams params = new RequestParams();
        params.put("fType", "follow");
        // A single item with pid and bType takes priority over the list, and its own bType is
        // sent. sendFollowBroadcast later reads that bType to pick the add or cancel action.
        if (newsCell != null && newsCell.pid != null && bType != null) {
            params.put("ask_ids", newsCell.pid);
            params.put("bType", bType);
        } else if (list != null) {
            StringBuffer askids = new StringBuffer();
            // Iterating a List<NewsFollow> as NewsCell compiles because NewsFollow is a NewsCell
            // subtype. The loop variable hides the newsCell field inside the loop.
            for (NewsCell newsCell : list) {
                if (askids.length() > 0) askids.append("`");
                askids.append(newsCell.pid);
            }
            // An empty list leaves ask_ids out, but saveFollowAsk is still called below.
            if (askids.toString().length() > 0) {
                params.put("ask_ids", askids.toString());
            }
            params.put("bType", "follow");
        }

        ApiRequest.getInstance(context).saveFollowAsk(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String api, JSONArray response) {
                sendFollowBroadcast();
            }

            @Override
            public void onSuccess(String api, JSONObject response) {
                sendFollowBroadcast();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);
            }
        });
    }

    void sendFollowBroadcast() {
        // A broadcast needs both the newsCell field and bType, so list-only requests send none.
        // bType "unfollow" maps to the cancel action and any other value maps to the add action.
        if (newsCell != null && bType != null) {
            String action = "";
            if (bType.equals("unfollow")) {
                action = "com.chehexun.action.ACTION_CANCLE_FOLLOW";
            } else {
                action = "com.chehexun.action.ACTION_ADD_FOLLOW";
            }
            Intent intent = new Intent(action);
            intent.putExtra("news", newsCell);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Defers IntentService.onDestroy by two seconds on the main-thread Handler, so the worker
        // looper is not quit as soon as the service stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AskService.super.onDestroy();
            }
        }, 2000);//延迟2秒再销毁Service
    }
}
