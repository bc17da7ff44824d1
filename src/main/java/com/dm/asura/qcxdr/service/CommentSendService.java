/*
 * Takes a list of comment ids from the likes extra and sends them in one upvote request through
 * ApiRequest.upvoteComment. Replies are left to the base handler, and only its failure handling
 * runs.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentSendService extends IntentService {

    static final String TAG = "CommentSendService";
    private Context context = this;

    public CommentSendService() {
        super(CommentSendService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A value that is not an ArrayList fails this cast with ClassCastException.
            List<String> pids = (ArrayList<String>) intent.getSerializableExtra("likes");
            if (pids != null && pids.size() > 0) {
                postComments(pids);
            }
        }

    }

    private void postComments(List<String> pids) {
        StringBuffer pidsStr = new StringBuffer();
        // Ids are comma-separated here, unlike the backticks used by the ask services. For
        // example, ["1","2","3"] gives "1,2,3", and null ids add no text.
        for (int i = 0; i < pids.size(); i++) {
            String pid = pids.get(i);
            if (pid != null) {
                pidsStr.append(pid);

                if (i < pids.size() - 1) {
                    pidsStr.append(",");
                }
            }
        }

        // A list of nothing but null ids builds an empty string and sends no request.
        if (pidsStr.toString().length() > 0) {
            RequestParams params = new RequestParams();
            params.put("pids", pidsStr.toString());
            ApiRequest.getInstance(context).upvoteComment(params, new JsonApiResponseHandler(context) {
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
        Log.i(TAG, "CommentSendService@onDestroy");
        // Logs and destroys at once, without the two-second delay the ask and push services use.
        super.onDestroy();
    }
}
