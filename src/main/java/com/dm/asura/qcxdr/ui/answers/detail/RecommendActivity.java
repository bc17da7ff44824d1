/*
 * Shows the body of a recommended answer in a web view. onCreate reads an AnswerItem from the
 * "reCommendModel" extra, binds the views, and requests the body by pid. On success the JSON is
 * parsed into a NewsCell, its image urls are kept in imgSrcList, and HTML built by HtmlUtils is
 * loaded. When the page finishes, a script makes each img tap navigate to a "chx:src=" url.
 * ArticleWebViewClient intercepts that url and opens ShowImageFromWebActivity with the collected
 * list. No network, a request failure, a parse exception or a web error shows iv_error, and
 * tapping it repeats the request.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HtmlUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdvancedWebView.Listener callbacks at the end are empty; page events are handled by
 * ArticleWebViewClient.
 */
public class RecommendActivity extends MySwipeBackActivity implements AdvancedWebView.Listener{
    @BindView(R.id.iv_error)
    ImageView iv_error;
    @BindView(R.id.go_back)
    ImageView go_back;
    @BindView(R.id.webview)
    AdvancedWebView webview;

    /**
     * Filled from the response images on success and read by showImg. It stays empty until a body
     * with images has loaded.
     */
    private ArrayList<String> imgSrcList = new ArrayList<String>();

    private boolean isError = false;
    AnswerItem recommendModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend);
        // The extra must be present, because getArticleBody reads recommendModel.pid without a
        // null check.
        recommendModel = (AnswerItem) getIntent().getSerializableExtra("reCommendModel");
        init();
        getArticleBody();
    }

    void init(){
        ButterKnife.bind(this);
        // Registers this activity as the listener; the activity is passed as both arguments.
        webview.setListener(this, this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF -8");
        webview.setWebViewClient(new ArticleWebViewClient());
        // "NEWSDETAILSHOW" is set to "Y" for as long as this activity lives and is removed in
        // onDestroy.
        PreferenceHelper.getInstance(this).putString("NEWSDETAILSHOW","Y");
    }

    @OnClick(R.id.go_back)
    void clcikBack(){
        finish();
    }

    @OnClick(R.id.iv_error)
    void loadBodyAgain(){
        getArticleBody();
    }

    private void getArticleBody(){
        RequestParams params = new RequestParams();

        params.put("pid", recommendModel.pid);

        // With no active network, no request is sent and the error view appears after a 1000 ms
        // delay.
        if(NetworkUtils.getInstance(this).getActiveNetworkInfo() == null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBodyError();
                }
            }, 1000);
        }else {
            ApiRequest.getInstance(mContext).getRecommendAnswerBody(params,
                    new JsonApiResponseHandler(mContext) {
                        @Override
                        public void onSuccess(String rawJson, JSONObject response) {
                            // A null response object leaves the views in their current state.
                            if (response != null) {
                                try {

                                    Gson gson = new Gson();
                                    NewsCell cell = gson.fromJson(response.toString(), NewsCell.class);
                                    if (cell != null && cell.getImages() != null) {
                                        imgSrcList = HtmlUtils.collectImageUrls(cell.images);
                                    }
                                    // If Gson returned null, this line throws, and the exception
                                    // is caught below, which shows the error view.
                                    boolean isVideoHtml = (cell.daoliu_type == DaoLiuType.video_html.code);

                                    String html = HtmlUtils.buildDetailHtml(context, cell, isVideoHtml, false);
                                    // The content is shown only later, when onPageFinished calls
                                    // loadBodySuccess.
                                    webview.loadHtml(html);
                                } catch (Exception error) {
                                    loadBodyError();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String response, JSONArray result) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A failure with no JSON error body goes straight to loadBodyError.
                            if (errorResponse != null) {
                                try {
                                    String errorMsg = errorResponse.getString("rid");
                                } catch (JSONException e) {

                                } finally {
                                    // The finally block shows the error view whether or not "rid"
                                    // could be read.
                                    loadBodyError();
                                }
                            } else {
                                loadBodyError();
                            }
                        }


                    });
        }
    }

    /**
     * Hides the retry icon and shows the web view.
     */
    void loadBodySuccess(){
        isError = false;
        iv_error.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps in the retry icon, which is clickable through loadBodyAgain.
     */
    void loadBodyError(){
        isError = true;
        iv_error.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
    }

    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            showImg(url);
            return true;
        }

        /**
         * 查看大图
         * @param url
         */
        private void showImg(String url){
            // For example, "chx:src=X" splits into ["", "X"], and temp[1] is the tapped image url,
            // opened with the full imgSrcList as the gallery.
            if(url.indexOf("chx:src=")>-1){
                String[] temp = url.split("chx:src=");
                if(temp.length>0){
                    String imgurl = temp[1];
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("images",imgSrcList);
                    intent.putExtra("image", imgurl);
                    intent.setClass(mContext, ShowImageFromWebActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Click hooks are injected first, and the web view is then made visible.
            super.onPageFinished(view, url);
            setImageClickListner();
            loadBodySuccess();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is re-enabled at each page start, and the injected click script depends
            // on it.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error swaps the web view for the retry icon.
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadBodyError();
        }
    }

    private void setImageClickListner()
    {
        // Runs once per finished page and sets onclick only on the img elements present at that
        // moment.
        webview.loadUrl("javascript:( function(){  var objs = document.getElementsByTagName('img');  for(var i=0;i<objs.length;i++)   {    objs[i].onclick= function()      {   window.location.href = 'chx:src=' +this.src;    }  }})()");
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy, and the shared flag is cleared after
        // it.
        webview.onDestroy();
        super.onDestroy();
        PreferenceHelper.getInstance(this).remove("NEWSDETAILSHOW");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to the web view so that it can handle its own activity results.
        webview.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onBackPressed() {
        // A false result is treated as the web view having consumed the back press, so the
        // activity stays open.
        if (!webview.onBackPressed()) { return; }
        super.onBackPressed();
    }


    /**
     * These listener callbacks are required by the interface and left empty.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {}

    @Override
    public void onPageFinished(String url) {}

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {}

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
