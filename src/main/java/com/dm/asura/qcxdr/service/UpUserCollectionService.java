/*
 * Sends the user's favorites to the server in the background, using either a single news cell or a
 * list of cells passed in the starting intent, and only while a user is logged in. onHandleIntent
 * copies the extras into fields, then sendFavoriteList or sendFavoriteNews builds request
 * parameters from those fields and posts them through ApiRequest. Responses arrive in anonymous
 * handlers that read the same fields when the callback runs. A successful single 'unfavorite' is
 * announced with a local broadcast that carries the news cell.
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
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpUserCollectionService extends IntentService {
    Context context = this;
    List<NewsCell> list;
    NewsCell newsCell;
    String bType;

    public UpUserCollectionService() {
        super(UpUserCollectionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Either extra may be absent, which leaves its field null; each new intent overwrites the
        // values left by the previous one.
        this.list = (ArrayList) intent.getSerializableExtra("list");
        this.newsCell = (NewsCell) intent.getSerializableExtra("news");
        this.bType = intent.getStringExtra("bType");
        if ((this.list != null || this.newsCell != null) && UserDao.isLoggedIn(this.context)) {
            // A non-empty list wins over a single cell, and an empty list with a cell present
            // falls through to the single-cell request.
            if (this.list != null && this.list.size() > 0) {
                this.sendFavoriteList();
            } else if (this.newsCell != null) {
                this.sendFavoriteNews();
            }
        }
    }


    void sendFavoriteNews() {
        RequestParams params = new RequestParams();
        // Unlike the list request, the action type here comes from the intent and is left out when
        // the extra is absent.
        if (this.bType != null) {
            params.put("bType", this.bType);
        }
        if (this.newsCell.pid != null) {
            params.put("rawids", this.newsCell.pid);
        }
        if (this.newsCell.cid != null) {
            params.put("cid", this.newsCell.cid);
        }
        params.put("fType", "favorite");
        ApiRequest.getInstance(this.context).postFavorite(params, new JsonApiResponseHandler(this.context) {
            @Override
            public void onSuccess(String content, JSONArray response) {
            }

            @Override
            public void onSuccess(String content, JSONObject response) {
                if (content != null) {
                    // Only an 'unfavorite' success is broadcast; other action types and the
                    // array-form success end silently.
                    if (bType != null && bType.equals("unfavorite")) {
                        Intent intent = new Intent("com.chehexun.action.ACTION_CANCLE_FAVOTITE");
                        intent.putExtra("news", newsCell);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    void sendFavoriteList() {
        RequestParams params = new RequestParams();
        if (this.newsCell != null && (this.list == null || this.list.size() == 0)) {
            if (!StringUtils.isEmpty(this.newsCell.pid)) {
                params.put("rawids", this.newsCell.pid);
            }
            if (!StringUtils.isEmpty(String.valueOf(this.newsCell.cid))) {
                params.put("cid", this.newsCell.cid);
            }
        } else if (list.size() > 0) {
            // With pids 'a' and 'b' this sends rawids 'a`b' in one request.
            String rawids = this.joinPids(list);
            if (!StringUtils.isEmpty(rawids)) {
                params.put("rawids", rawids);
            }
        }
        params.put("fType", "favorite");
        // Both type parameters are fixed to 'favorite' here, so the list path ignores the bType
        // extra and never sends an unfavorite.
        params.put("bType", "favorite");
        ApiRequest.getInstance(this.context).saveFavorite(params, new JsonApiResponseHandler(this.context) {
            @Override
            public void onSuccess(String content, JSONArray response) {
            }

            @Override
            public void onSuccess(String content, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    // Joins the pids of the given cells with a backtick separator
    String joinPids(List<NewsCell> list) {
        // The separator goes before every element after the first, even when its pid is empty, so
        // pids 'a', null, 'c' give 'a``c' and each position is kept.
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            NewsCell m = list.get(i);
            if (i > 0) {
                bf.append("`");
            }
            if (!StringUtils.isEmpty(m.pid)) {
                bf.append(m.pid);
            }
        }
        return bf.toString();
    }

    @Override
    public void onDestroy() {
        // The Handler is bound to the main thread that calls onDestroy, and the base IntentService
        // teardown, which stops its worker thread, runs 2000 ms later rather than at once.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpUserCollectionService.super.onDestroy();
            }
        }, 2000);
    }

}
