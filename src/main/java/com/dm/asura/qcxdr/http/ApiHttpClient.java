package com.dm.asura.qcxdr.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends the app's requests with one client. Relative paths are joined to the server's base URL;
 * absolute URLs go out as they are.
 */
public class ApiHttpClient {
    /** The server's base URL: the system property qcxdr.api.base, else the app's server. */
    public static String getBaseUrl() {
        // The property is read on every call, so a change to it applies to later requests.
        return System.getProperty("qcxdr.api.base", "https://api.service.example/");
    }

    /**
     * Each request runs in its own context under the client's shared one: the library keeps the
     * request's connection in the context, and requests at once sharing one read each other's,
     * already released connection and fail.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Wrapping the shared context as parent keeps its attributes readable, while anything
            // a request writes stays in that request's own context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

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
