package com.dm.asura.qcxdr.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests with one client. Relative paths are joined to the server's base URL;
 * absolute URLs go out as they are.
 */
public class ApiHttpClient {
    /** The server's base URL: the system property qcxdr.api.base, else the app's server. */
    public static String getBaseUrl() {
        return System.getProperty("qcxdr.api.base", "https://api.service.example/");
    }

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(getAbsoluteUrl(url), params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(getAbsoluteUrl(url), params, handler);
    }

    public static String getAbsoluteUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : getBaseUrl() + url;
    }
}
