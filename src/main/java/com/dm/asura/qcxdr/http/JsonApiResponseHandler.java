package com.dm.asura.qcxdr.http;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Reads the server's envelope {status, message, rid, data}. With status 1 the data goes to
 * onSuccess(rid, data) as an array or an object (null when there is none); any other status goes
 * to onFailure with the envelope as the response.
 */
public abstract class JsonApiResponseHandler extends JsonHttpResponseHandler {
    public static final int STATUS_SUCCESS = 1;

    protected Context context;

    public JsonApiResponseHandler(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(String rid, JSONArray data);

    public abstract void onSuccess(String rid, JSONObject data);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A missing or non-numeric status reads as 0 and so fails, like any value other than 1.
        if (response.optInt("status") != STATUS_SUCCESS) {
            // The HTTP status passed on is still the success code; only the envelope marks the
            // failure.
            onFailure(statusCode, headers, new Exception(response.optString("message")), response);
            return;
        }
        String rid = response.optString("rid", null);
        Object data = response.opt("data");
        if (data instanceof JSONArray) {
            onSuccess(rid, (JSONArray) data);
        } else {
            // A JSON null, a string or a number under data all reach the object overload as null.
            onSuccess(rid, data instanceof JSONObject ? (JSONObject) data : null);
        }
    }
}
