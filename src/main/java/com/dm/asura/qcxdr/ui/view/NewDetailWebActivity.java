/*
 * Shows a news article in an AdvancedWebView. On create it reads cid and pid from the intent and
 * requests the article body, while v_empty grows from 100dp to the screen height; at the end of
 * that animation showView reveals the web view or the error image. A successful response replaces
 * newsCell, loads its page and sets the favorite icon. Favorite taps only flip isFavorite, and
 * onPause persists the change when it differs from isFavorite_old. Server errors reach CommonStore
 * through the main-thread handler, and each back path saves the article through NewsScanDao.
 */
package com.dm.asura.qcxdr.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.UserAffection;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页，webview
 */
public class NewDetailWebActivity extends MySwipeBackActivity implements AdvancedWebView.Listener {

    @BindView(R.id.webview)
    AdvancedWebView webview;

    @BindView(R.id.go_back)
    ImageView goBack;

    @BindView(R.id.go_share)
    ImageView goShare;

    @BindView(R.id.go_favorite)
    ImageView goFavorite;

    @BindView(R.id.iv_error)
    ImageView iv_error;

    @BindView(R.id.rl_bg)
    FrameLayout rl_bg;

    @BindView(R.id.v_empty)
    View v_empty;

    @BindView(R.id.rl_bottom)
    LinearLayout rl_bottom;

    /**
     * Starts empty and holds only the intent's cid and pid for the request. A successful response
     * replaces the whole object, so sharing, favoriting and scan saving then use the server's
     * fields.
     */
    NewsCell newsCell = new NewsCell();

    /**
     * 当前的收藏状态
     */
    boolean isFavorite = false;

    /**
     * 打开文章时的收藏状态
     */
    boolean isFavorite_old = false;

    /**
     * Set in init before the first request, because getArticleBody and the handler pass it to
     * ApiRequest and CommonStore.
     */
    private Context context;

    /**
     * True after a failed load. showView reads it when the animation ends, and a later successful
     * load checks it to swap the error image back out.
     */
    private boolean isError = false;

    ValueAnimator anim;

    private boolean isAnimFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_detail_web);

        // init runs first, so the request is already in flight while the opening animation plays.
        init();
        animHeightToView();
    }

    void init() {
        // Binding must happen before any view field is touched; goFavorite is used a few lines
        // below.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String cid = intent.getStringExtra("cid");
        newsCell.pid = intent.getStringExtra("pid");
        // Hidden until the article is known.
        goFavorite.setVisibility(View.GONE);

        // A missing cid becomes 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        if (cid != null) {
            newsCell.cid = Integer.valueOf(cid);
        } else {
            newsCell.cid = 0;
        }

        context = this;
        getArticleBody();
    }

    /**
     * v_empty 的高度从 100dp 渐变到屏幕高度，结束后显示内容
     */
    public void animHeightToView() {
        int height;
        height = DensityUtils.getScreenHeight(this);

        // The start height is 100dp converted to pixels and rounded to the nearest pixel. With a
        // density of 3.0 that is (int)(300 + 0.5) = 300 px, and it grows linearly to the screen
        // height over 120 ms.
        anim = ValueAnimator.ofInt((int) (100 * this.getResources().getDisplayMetrics().density + 0.5f), height);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into v_empty's existing layout params and
                // requests a layout, so the new size is drawn.
                ViewGroup.LayoutParams params = v_empty.getLayoutParams();
                params.height = (int) valueAnimator.getAnimatedValue();
                v_empty.setLayoutParams(params);
                v_empty.requestLayout();
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Content is revealed only when the animation ends; rl_bottom is made visible here
                // and nowhere else.
                showView();
                isAnimFinished = true;
            }
        });
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(120);
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the animation starts there after a 100 ms
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        }, 100);
    }

    void showView() {
        // If the body load has already failed, the error image is shown instead of the web view. A
        // load that fails later switches the views itself through loadBodyError.
        if (isError) {
            webview.setVisibility(View.GONE);
            iv_error.setVisibility(View.VISIBLE);
        } else {
            iv_error.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
        rl_bottom.setVisibility(View.VISIBLE);
    }

    public void initFavoriteView() {
        if (isFavorite) {
            goFavorite.setImageResource(R.drawable.web_favorite_on_gray);
        } else {
            goFavorite.setImageResource(R.drawable.web_favorite_off_gray);
        }
    }

    /**
     * Sets both flags together, so onPause sees no change until the user taps the icon. A cell
     * already in the local collection counts as a favorite and nothing is written. Otherwise the
     * server's user_affection decides, and collect or uncollect makes the local collection match
     * it.
     */
    public void setFavorite() {
        boolean insert = true;
        if (NewsCollDao.isExit(newsCell)) {
            insert = false;
            isFavorite = true;
            isFavorite_old = true;
        }

        if (insert) {
            if (newsCell.user_affection != null
                    && newsCell.user_affection.favorite != null
                    && newsCell.user_affection.favorite.equals(UserAffection.favorite_fav)) {
                isFavorite = true;
                isFavorite_old = true;
                NewsCollDao.collect(newsCell);
            } else {
                NewsCollDao.uncollect(newsCell);
            }
        }
    }

    @OnClick(R.id.iv_error)
    void loadBodyAgain() {
        // Requests the article again, as the first load does.
        getArticleBody();
    }

    /**
     * Called from a delayed Runnable and from the response callbacks. It changes visibility at
     * once, even before the animation ends, but rl_bottom stays hidden until showView runs.
     */
    void loadBodyError() {
        isError = true;
        iv_error.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
    }

    void loadBodySuccess() {
        isError = false;
        iv_error.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.go_back)
    public void onClickGoBack(View view) {
        // super.onBackPressed is called directly, skipping this class's onBackPressed override, so
        // the web view is not asked first.
        NewsScanDao.save(newsCell);
        super.onBackPressed();
    }

    @OnClick(R.id.go_favorite)
    public void onClickGoFavorite(View view) {
        // Only the in-memory state and the icon change here; onPause persists the choice. Two taps
        // return to the opening state, so nothing is synced.
        isFavorite = !isFavorite;
        initFavoriteView();
    }

    @OnClick(R.id.go_share)
    public void onClickGoShare(View view) {
        // With no share_uri, the share button acts as the back button.
        if (!StringUtils.isEmpty(newsCell.share_uri)) {
            Intent intent = new Intent(this, NewsShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsCell",newsCell);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            onClickGoBack(null);
        }
    }

    /**
     * 获取文章内容
     */
    private void getArticleBody() {
        RequestParams requestParams = new RequestParams();
        // cid is the integer set in init, or 0 when the intent had none.
        requestParams.put("cid", newsCell.cid);
        requestParams.put("pid", newsCell.pid);

        // Without a network, no request is sent and the error view appears after one second.
        if (NetworkUtils.getInstance(this).getActiveNetworkInfo() == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBodyError();
                }
            }, 1000);
            return;
        }

        ApiRequest.getInstance(context).getBody(requestParams,
                (AsyncHttpResponseHandler) new JsonApiResponseHandler(context) {
                    @Override
                    public void onSuccess(String rid, JSONArray response) {

                    }

                    @Override
                    public void onSuccess(String rid, JSONObject response) {
                        if (response != null) {
                            try {
                                Gson gson = new Gson();
                                // Gson builds a new NewsCell from the response JSON. Fields
                                // missing from the JSON keep NewsCell's defaults rather than the
                                // cid and pid read from the intent.
                                newsCell = gson.fromJson(response.toString(), NewsCell.class);
                                // When the parsed cell has no URL, nothing on screen changes.
                                // Otherwise the page at original_url is loaded, and the favorite
                                // icon is set up and shown.
                                if (newsCell.getUrl() != null) {
                                    webview.loadUrl(newsCell.original_url);
                                    // loadBodySuccess is needed only after an earlier failure;
                                    // otherwise showView already chooses the web view.
                                    if (isError) {
                                        loadBodySuccess();
                                    }
                                    setFavorite();
                                    initFavoriteView();
                                    goFavorite.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // The server error is handed to the main-thread handler, which
                                // passes it to CommonStore.
                                FeedbackServerError f = new FeedbackServerError(rid,
                                        String.valueOf(newsCell.cid),
                                        FeedbackServerError.getExceptionMsg(e));
                                handler.obtainMessage(SET_REQ_SERVER_ERROR, f).sendToTarget();
                                loadBodyError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        // Every failure shows the error view; only a failure with a JSON body
                        // is reported.
                        if (response != null) {
                            try {
                                // A body without rid throws JSONException, which skips the report,
                                // but the finally block still shows the error view.
                                String rid = response.getString("rid");
                                FeedbackServerError f = new FeedbackServerError(rid,
                                        String.valueOf(newsCell.cid),
                                        FeedbackServerError.getExceptionMsg(throwable));
                                handler.obtainMessage(SET_REQ_SERVER_ERROR, f).sendToTarget();
                            } catch (JSONException e) {
                            } finally {
                                loadBodyError();
                            }
                        } else {
                            loadBodyError();
                        }
                    }
                }, Boolean.valueOf(false));
    }

    @Override
    protected void onPause() {
        //同步收藏状态
        if (isFavorite_old != isFavorite) {
            if (isFavorite) {
                NewsCollDao.collect(newsCell);
            } else {
                NewsCollDao.uncollect(newsCell);
            }

            RequestParams requestParams = new RequestParams();
            // The favorite icon becomes visible only after a successful load, so this cell is
            // normally the one parsed from the response.
            requestParams.put("rawids", newsCell.getPid());
            requestParams.put("fType", "favorite");
            requestParams.put("cid", String.valueOf(newsCell.getCid()));
            requestParams.put("bType", isFavorite ? "favorite" : "unfavorite");

            // AppDataStore is updated before the request is sent, so the local state does not wait
            // on the post.
            AppDataStore.getInstance(context).setFavorite(newsCell.getPid(), isFavorite);
            ApiRequest.getInstance(getApplicationContext()).postFavorite(requestParams,
                    new JsonApiResponseHandler(context) {
                        @Override
                        public void onSuccess(String rid, JSONArray response) {

                        }

                        @Override
                        public void onSuccess(String rid, JSONObject response) {

                        }
                    });
            // Resetting the baseline keeps a later pause from sending the same change again.
            isFavorite_old = isFavorite;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down first, before the activity's own onDestroy.
        webview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are handed to the web view after the base class has handled them.
        webview.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {

        NewsScanDao.save(newsCell);

        // The scan is saved on every back press. The activity's own back handling runs only when
        // webview.onBackPressed() returns true.
        if (webview.onBackPressed())
            super.onBackPressed();
    }

    private static final int SET_REQ_SERVER_ERROR = 3;

    /**
     * Created on the main thread with that thread's looper, so saveServerError always runs on
     * the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_REQ_SERVER_ERROR:
                    // msg.obj must be a FeedbackServerError; both senders in getArticleBody supply
                    // one.
                    FeedbackServerError f = (FeedbackServerError) msg.obj;

                    //上报服务器端错误
                    CommonStore.getInstance(context).saveServerError(f);

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
