/*
 * Sends one upvote request for a news item through ApiRequest.postAskFavorite, built from the
 * categoryid, news and bType extras. The API name is logged under the tag "rid" when the server
 * replies.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点赞
 */
public class NewsLikeService extends IntentService {

    String categoryid;
    NewsCell newsCell;
    String bType;
    Context context = this;

    public NewsLikeService() {
        super(NewsLikeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        categoryid = intent.getStringExtra("categoryid");
        newsCell = (NewsCell) intent.getSerializableExtra("news");
        bType = intent.getStringExtra("bType");
        // Every extra is optional, and sendLike runs whichever of them are present.
        sendLike();
    }

    void sendLike() {
        RequestParams params = new RequestParams();
        params.put("fType", "upvote");
        // Only non-empty values are added. For example, bType "" with categoryid "5" sends just
        // fType=upvote and categoryid=5.
        if (!StringUtils.isEmpty(bType)) {
            params.put("bType", bType);
        }
        if (!StringUtils.isEmpty(categoryid)) {
            params.put("categoryid", categoryid);
        }
        if (newsCell != null && !StringUtils.isEmpty(newsCell.pid)) {
            // The news pid is sent as bbsids, not as the ask_ids parameter that AskService uses.
            params.put("bbsids", newsCell.pid);
        }

        ApiRequest.getInstance(context).postAskFavorite(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String api, JSONArray response) {
                Log.i("rid", api);
            }

            @Override
            public void onSuccess(String api, JSONObject response) {
                Log.i("rid", api);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);
            }
        });

    }
}
