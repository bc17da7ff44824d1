/*
 * Sends one batched upvote request for reply ids passed in an Intent, only when the user is logged
 * in. onHandleIntent stores the reply_ids list in the replyIds field. sendUpvoteReplies then joins
 * that list into a single reply_ids parameter and posts it through ApiRequest.saveAskFavorite;
 * replies are ignored apart from the base handler's failure handling.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量点赞
 */
public class AskReplyService extends IntentService {

    List<String> replyIds;
    Context context = this;

    public AskReplyService() {
        super(AskReplyService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        replyIds = intent.getStringArrayListExtra("reply_ids");
        // A missing or empty list, or a logged-out user, means no request is sent.
        if (replyIds != null && replyIds.size() > 0 && UserDao.isLoggedIn(context)) {
            sendUpvoteReplies();
        }
    }

    void sendUpvoteReplies() {
        // Backticks go only between items, so ["a","b","c"] becomes "a`b`c". A null element
        // appends the text "null".
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < replyIds.size(); i++) {
            if (i > 0) ids.append("`");
            ids.append(replyIds.get(i));
        }
        // A list holding one empty string joins to length zero and sends nothing.
        if (ids.toString().length() > 0) {
            RequestParams params = new RequestParams();
            params.put("reply_ids", ids.toString());
            params.put("fType", "upvote");
            params.put("bType", "upvote");
            ApiRequest.getInstance(context).saveAskFavorite(params, new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String api, JSONArray response) {
                }

                @Override
                public void onSuccess(String api, JSONObject response) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                    super.onFailure(statusCode, headers, error, response);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // IntentService.onDestroy quits the looper of the worker thread that ran onHandleIntent.
        // Deferring that call on the main-thread Handler keeps the worker looper alive for two
        // more seconds after the service is told to stop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AskReplyService.super.onDestroy();
            }
        }, 2000);//延迟2秒再销毁Service
    }
}
