/*
 * Shows one news article: init reads the article from the intent, getArticleBody fetches its body
 * by cid and pid, and the result is rendered as HTML in a WebView that sits as the header of a
 * ListView, with comments appended below it once the page finishes loading. An opening animation
 * grows a spacer view, and the list or error image only appears once both that animation and the
 * load have finished. The favorite toggle and comment likes are kept in fields and local DAOs,
 * then pushed to background services in onStop. Local broadcasts about sent comments update the
 * list in place, and WebChromeClient callbacks move fullscreen video into a black overlay on the
 * window's decor view.
 */
package com.dm.asura.qcxdr.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.UserAffection;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.CommentSendService;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.Comment.CommentDetailActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentEditActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentListActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.HtmlUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import im.delight.android.webview.AdvancedWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the swipe-back base activity, whose scrollToFinishActivity is what the back button and
 * the right-swipe gesture both call to close the screen.
 */
public class NewDetailActivity extends MySwipeBackActivity {


    @BindView(R.id.rl_bg)
    FrameLayout rl_bg;
    @BindView(R.id.iv_error)
    ImageView iv_error;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.go_share)
    ImageView goShare;
    @BindView(R.id.go_favorite)
    ImageView goFavorite;
    @BindView(R.id.lv_view)
    ListView lv_view;
    @BindView(R.id.rl_bottom)
    LinearLayout rl_bottom;

    @BindView(R.id.tv_reply_num)
    TextView tv_reply_num;

    @BindView(R.id.ll_send_comment)
    LinearLayout ll_send_comment;

    @BindView(R.id.ll_reply)
    LinearLayout ll_reply;

    /**
     * Spacer whose height is driven by the ValueAnimator in animHeightToView.
     */
    @BindView(R.id.v_empty)
    View v_empty;

    String TAG = "NewDetailActivity";

    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private Context context;
    /**
     * Base URL for loadDataWithBaseURL in the video case, so relative references in the generated
     * HTML resolve against the app's assets folder.
     */
    final String localFile = "file:///android_asset/";
    /**
     * Replaced twice: init swaps in the intent's "cell" extra, and a successful body response
     * swaps in the parsed server object, keeping only daoliu_type from the intent copy.
     */
    NewsCell newsCell = new NewsCell();
    /**
     * isFavorite is the state the user sees; isFavorite_old is the state last loaded or submitted,
     * and submitNewsColl acts only when the two differ.
     */
    boolean isFavorite = false;
    boolean isFavorite_old = false;
    private String isNoAnim;

    private static final int SET_REQ_SERVER_ERROR = 3;

    /**
     * Image URLs of the article, passed to the image browser so it can page through all images
     * starting from the clicked one.
     */
    private ArrayList<String> imgSrcList = new ArrayList<>();

    /**
     * Set by loadBodyError and cleared by loadBodySuccess; read by showView when the opening
     * animation ends to choose between the list and the error image.
     */
    private boolean isError = false;

    AdvancedWebView webview;

    private View customView;
    private GestureDetector detector;

    MyReceive myReceive;


    ValueAnimator anim;

    /**
     * Becomes true in the animation's end callback; onPageFinished checks it so that the success
     * layout is shown by whichever of the two events comes last.
     */
    private boolean isAnimFinished = false;



    NewDetailAdapter adapter = null;
    /**
     * Backing data for the adapter: recommended answers first, then comments, and newly sent
     * comments are inserted at index 0.
     */
    List<Object> list = new ArrayList<>();

    /**
     * Pids of comments liked during this visit, each at most once, flushed by saveLikes when the
     * screen stops.
     */
    List<String> commentlikes = new ArrayList<>();

    //是否有视频
    boolean  isHtmlVideo = false;

    /**
     * Set only when onPause actually paused the web view, which happens for video articles alone.
     */
    boolean isOnPause = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before getArticleBody, because it reads newsCell from the intent and
        // creates the adapter and web view that the response handler uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detail_fragment);
        init();
        getArticleBody();
        animHeightToView();
        initBroad();
        // Records the view with the intent's copy of the article, since the server response has
        // not arrived yet.
        NewsScanDao.save(newsCell);

    }


    /**
     * Built on the thread that creates the activity, so server error records posted from the
     * response handlers are saved by CommonStore on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_REQ_SERVER_ERROR:
                    FeedbackServerError feedbackServerError = (FeedbackServerError) msg.obj;
                    CommonStore.getInstance(context).saveServerError(feedbackServerError);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    void init() {
        //init Views
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The caller must pass the article under "cell"; the daoliu_type read a few lines down
        // dereferences it with no null check.
        newsCell = (NewsCell) getIntent().getSerializableExtra("cell");
        isNoAnim = intent.getStringExtra("isNoAnim");

        context = this;
        // Video articles differ in three places: how the HTML is loaded, no swipe-to-close
        // gesture, and pausing the web view in onPause.
        isHtmlVideo = (newsCell.daoliu_type == DaoLiuType.video_html.code);


        // Marks that an article detail screen is showing; onDestroy removes the key.
        PreferenceHelper.getInstance(this).putString("NEWSDETAILSHOW", "Y");


        // 为listview配置数据
        adapter = new NewDetailAdapter(this, list);
        lv_view.setAdapter(adapter);
        initWebView();
        // For video articles detector stays null, so dispatchTouchEvent never feeds swipes to it
        // and a horizontal fling over the player does not close the screen.
        if (!isHtmlVideo) {
            initTouchLister();
        }
    }

    void initWebView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as the list header, so the article scrolls together
        // with the comments beneath it.
        View newVeiw = inflater.inflate(R.layout.act_news_detail_head, null);
        webview = (AdvancedWebView) newVeiw.findViewById(R.id.webview);
        lv_view.addHeaderView(newVeiw);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF -8");
        webview.setWebViewClient(new NewWebViewClient());

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 21) {
            // 解决https与http混合内容问题
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // This client replaces the plain one set above; it supplies the fullscreen hooks for HTML
        // video.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Returns an empty full-size frame as the loading view while a video prepares.
                FrameLayout frameLayout = new FrameLayout(NewDetailActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);

            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }


            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view,progress);

            }
        });
    }

    void initTouchLister() {
        detector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {

                        boolean result = false;
                        // A close needs a rightward move of over 100px with a small downward drift
                        // below 50px; for example a fling from (10,200) to (150,230) gives dx 140
                        // and dy 30 and goes back, while any upward or leftward fling is passed to
                        // the default handler.
                        if (e2.getX() - e1.getX() > 100
                                && (e2.getY() - e1.getY()) < 50
                                && (e2.getY() - e1.getY()) > 0) {

                            onClickGoBack();

                            result = true;
                        } else {
                            result = super.onFling(e1, e2, velocityX, velocityY);
                        }

                        return result;
                    }
                });
    }

    void initBroad() {
        myReceive = new MyReceive();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.setPriority(Integer.MAX_VALUE);
        myIntentFilter.addAction("com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS");
        myIntentFilter.addAction("com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceive, myIntentFilter);
    }

    public void animHeightToView() {

        int height = DensityUtils.getScreenHeight(this);
        // Start height is 100dp converted to pixels with rounding (density 3 gives 300.5,
        // truncated to 300), growing to the full screen height.
        anim = ValueAnimator.ofInt((int) ((100) * context.getResources().getDisplayMetrics().density + 0.5f), height);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v_empty.getLayoutParams();
                layoutParams.height = currentValue;
                v_empty.setLayoutParams(layoutParams);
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
                // Reveals the list or the error image and the bottom bar; if the page finished
                // before this point, the success layout was skipped there and only this visibility
                // change happens.
                showView();
                isAnimFinished = true;
            }
        });

        anim.setInterpolator(new LinearInterpolator());
        // Runs for 120ms with a linear interpolator, starting 100ms after onCreate posts it.
        anim.setDuration(200 - 80);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                anim.start();
            }
        }, 100);
    }

    void showView() {
        if (isError) {
            lv_view.setVisibility(View.GONE);
            iv_error.setVisibility(View.VISIBLE);
        } else {
            iv_error.setVisibility(View.GONE);
            lv_view.setVisibility(View.VISIBLE);
        }
        rl_bottom.setVisibility(View.VISIBLE);
    }


    /**
     * Icon follows isFavorite only; call after any change to that flag.
     */
    public void initFavoriteView() {
        if (isFavorite) {
            goFavorite.setImageResource(R.drawable.web_favorite_on_gray);
        } else {
            goFavorite.setImageResource(R.drawable.web_favorite_off_gray);
        }
    }

    /**
     * A local collection record wins and skips the server value; otherwise a favorite of
     * favorite_fav in the server's user_affection marks the article as favorite and stores it
     * locally, and any other value or a missing user_affection clears the local record. Both flags
     * are set together, so nothing is submitted unless the user toggles.
     */
    public void setFavorite() {
        boolean isload = true;

        if (NewsCollDao.isExit(newsCell)) {
            isFavorite = true;
            isFavorite_old = true;
            isload = false;
        }

        if (isload) {
            if (newsCell.user_affection != null) {
                if (newsCell.user_affection.favorite != null && newsCell.user_affection.favorite.equals(UserAffection.favorite_fav)) {
                    isFavorite = true;
                    isFavorite_old = true;
                    NewsCollDao.collect(newsCell);
                } else {
                    NewsCollDao.uncollect(newsCell);
                }
            } else {
                NewsCollDao.uncollect(newsCell);
            }
        }
    }

    @OnClick(R.id.go_back)
    void onClickGoBack() {
        scrollToFinishActivity();
    }

    @OnClick(R.id.go_share)
    public void onClickGoShare(View view) {
        // Without a share URI the share button closes the screen instead of opening the share
        // activity.
        if (!StringUtils.isEmpty(newsCell.share_uri)) {
            Intent intent = new Intent(NewDetailActivity.this, NewsShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsCell", newsCell);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            onClickGoBack();
        }
    }

    @OnClick(R.id.go_favorite)
    public void onClickGoFavorite(View view) {
        // Only the flag and icon change here; the collection is written and sent to the server
        // later from onStop.
        isFavorite = !isFavorite;
        initFavoriteView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance().trackActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (webview != null) {
                // The web view's onResume is invoked through reflection; any exception is printed
                // and swallowed, in which case isOnPause stays unchanged.
                webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
            }
          isOnPause = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Only video articles pause their web view, so playback stops when the screen leaves
            // the foreground; other pages are left running.
            if (webview != null && isHtmlVideo) {
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Sends the article under "news" so listeners can remove it from their own favorite lists.
     */
    void sendCancleBoard() {
        Intent i = new Intent("com.chehexun.action.ACTION_CANCLE_FAVOTITE");
        i.putExtra("news", newsCell);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Acts only when the state differs from the one loaded in setFavorite() or last sent, so
     * toggling twice sends nothing. The local record follows the change (it wins over the server on the next
     * open). A logged-out unfavorite also broadcasts the cancel so other screens can drop the item.
     */
    void submitNewsColl() {
        if (isFavorite_old != isFavorite) {
            String action = "unfavorite";
            if (!isFavorite) {
                action = "unfavorite";
                NewsCollDao.uncollect(newsCell);
                if (!UserDao.isLoggedIn(this)) {
                    sendCancleBoard();
                }
            } else {
                action = "favorite";
                NewsCollDao.collect(newsCell);
            }

            Intent intent = new Intent(this, UpUserCollectionService.class);
            intent.putExtra("news", newsCell);
            intent.putExtra("bType", action);
            startService(intent);
            isFavorite_old = isFavorite;
        }
    }

    @Override
    protected void onDestroy() {

        // The web view is destroyed before super.onDestroy, and the receiver registered in
        // initBroad is removed afterwards.
        if (webview != null) {
            webview.onDestroy();
        }
        super.onDestroy();
        PreferenceHelper.getInstance(this).remove("NEWSDETAILSHOW");
        if (myReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes every activity result on to the AdvancedWebView.
        webview.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only when the web view's own onBackPressed returns true.
        if (webview.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void getArticleBody() {
        iv_error.setVisibility(View.GONE);
        // Without a network connection no request is made and the error layout is shown at once.
        if (NetworkUtils.isNetworkConnected(this)) {
            RequestParams params = new RequestParams();
            params.put("cid", newsCell.cid);
            params.put("pid", newsCell.pid);
            ApiRequest.getInstance(context).getBody(params, (AsyncHttpResponseHandler) new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String rid, JSONArray responses) {

                }

                @Override
                public void onSuccess(String rid, JSONObject response) {
                    try {
                        if (response != null) {
                            Gson gson = new Gson();
                            // The parsed response replaces newsCell wholesale, so daoliu_type from
                            // the intent copy is saved first and put back, and replyCount is
                            // recomputed from the comments (0 when there are none).
                            Integer daoliu_type = newsCell.daoliu_type;
                            newsCell = gson.fromJson(response.toString(), NewsCell.class);
                            newsCell.daoliu_type = daoliu_type;
                            if (newsCell.comments != null) {
                                newsCell.replyCount = newsCell.comments.size();
                            } else {
                                newsCell.replyCount = 0;
                            }

                            if (newsCell != null && newsCell.getImages() != null && newsCell.images.size() > 0) {
                                imgSrcList = HtmlUtils.collectImageUrls(newsCell.images);
                            }

                            // Video HTML is loaded against the assets base URL; other articles go
                            // through AdvancedWebView.loadHtml.
                            if (isHtmlVideo) {
                                webview.loadDataWithBaseURL(localFile, HtmlUtils.buildDetailHtml(context, newsCell, isHtmlVideo, false), "text/html", "utf-8", null);
                            } else {
                                webview.loadHtml(HtmlUtils.buildDetailHtml(context, newsCell, isHtmlVideo, false));
                            }

                            // The favorite state is resolved only here because it depends on
                            // user_affection from the server response.
                            setFavorite();       // 收藏
                            initFavoriteView();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or rendering is recorded with the request
                        // id, the article cid and the exception text, posted to the handler, and
                        // the error layout is shown.
                        FeedbackServerError feedbackServerError = new FeedbackServerError(rid, String.valueOf(newsCell.cid), FeedbackServerError.getExceptionMsg(e));
                        handler.obtainMessage(SET_REQ_SERVER_ERROR, feedbackServerError).sendToTarget();
                        loadBodyError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // The request id comes from the error body when one is present; a body without
                    // "rid" is ignored, and the error layout is shown in every failure case.
                    if (errorResponse != null) {
                        try {
                            String rid = errorResponse.getString("rid");
                            FeedbackServerError feedbackServerError = new FeedbackServerError(rid, String.valueOf(newsCell.cid), FeedbackServerError.getExceptionMsg(throwable));
                            handler.obtainMessage(SET_REQ_SERVER_ERROR, feedbackServerError).sendToTarget();
                        } catch (JSONException e) {

                        }
                    }
                    loadBodyError();

                }
            }, newsCell.isBBS);
        } else {
            loadBodyError();
        }
    }

    /**
     * Called from onPageFinished; fills the list beneath the article and resets replyCount from
     * the comment list.
     */
    void initRecComment() {
        // 添加视频评论
        if (newsCell.recAnswers != null) {
            list.addAll(newsCell.recAnswers);
        }

        if (newsCell.comments != null) {
            list.addAll(newsCell.comments);
            newsCell.replyCount = newsCell.comments.size();
        }

        updateReplyCount();
        adapter.notifyDataSetChanged();
    }

    void updateReplyCount() {
        // A count of zero leaves the label's existing text in place.
        if (newsCell.replyCount > 0) {
            tv_reply_num.setText(String.valueOf(newsCell.replyCount));
        }

    }

    @OnClick(R.id.iv_error)
    void loadBodyAgain() {
        // The loading dialog is keyed by TAG and closed by loadBodyError or loadBodySuccess,
        // whichever the retry ends in.
        DialogUtils.showLoadingDialog(TAG, this, null, false);
        getArticleBody();
    }

    /**
     * Hides the article together with every action that needs a loaded article: comment, share,
     * favorite and the reply list.
     */
    void loadBodyError() {
        DialogUtils.dismissLoadingDialog(TAG);
        isError = true;
        iv_error.setVisibility(View.VISIBLE);
        lv_view.setVisibility(View.GONE);
        ll_send_comment.setVisibility(View.GONE);
        goShare.setVisibility(View.GONE);
        goFavorite.setVisibility(View.GONE);
        ll_reply.setVisibility(View.GONE);
    }

    void loadBodySuccess() {
        DialogUtils.dismissLoadingDialog(TAG);
        isError = false;
        iv_error.setVisibility(View.GONE);
        lv_view.setVisibility(View.VISIBLE);
        ll_send_comment.setVisibility(View.VISIBLE);
        goShare.setVisibility(View.VISIBLE);
        goFavorite.setVisibility(View.VISIBLE);
        ll_reply.setVisibility(View.VISIBLE);

        // Share is only enabled when the loaded article has a share URI.
        if (!StringUtils.isEmpty(newsCell.share_uri)) {
            goShare.setEnabled(true);
        } else {
            goShare.setEnabled(false);
        }
    }

    private class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Always returns true, so no navigation is ever loaded in the page; URLs carrying the
            // chx:src= marker from the injected script open the image browser.
            showImg(url);

            return true;
        }

        private void showImg(String url) {
            if (url.indexOf("chx:src=") > -1) {
                // For "chx:src=IMG" the split gives ["", "IMG"], so strs[1] is the clicked image's
                // source.
                String[] strs = url.split("chx:src=");
                if (strs.length > 0) {
                    ShowImageFromWebActivity.showNewsImageBrowser(context, rl_bg, imgSrcList, strs[1]);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The click handlers can only be attached once the DOM has loaded, hence the injection
            // here.
            setImageClickListner();
            initRecComment();

            // The success layout is shown here only if the opening animation started in onCreate
            // has already ended.
            if (isAnimFinished) {
                loadBodySuccess();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadBodyError();
        }
    }

    private void setImageClickListner() {
        // Gives every img an onclick that navigates to 'chx:src=' plus its src, which
        // shouldOverrideUrlLoading intercepts in the NewWebViewClient.
        String jsStr = "javascript:" + "( function(){ "
                + " var objs = document.getElementsByTagName('img'); "
                + " for(var i=0;i<objs.length;i++)  " + " { " + "   objs[i].onclick= function() "
                + "     {  " + " window.location.href = 'chx:src=' +this.src;  "

                + "  }" + "  }" + "})()";
        webview.loadUrl(jsStr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The detector only watches events; every event still reaches super, whatever the fling
        // result.
        if (detector != null) {
            detector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @OnClick(R.id.ll_reply)
    void clickReply() {

        // Only CommentModel entries are kept from the mixed list; they replace newsCell.comments
        // before the article is passed to the comment list screen.
        List<CommentModel> coments = new ArrayList<>();
        for (Object comment : list) {
            if (comment != null && comment instanceof CommentModel) {
                coments.add((CommentModel) comment);
            }
        }

        newsCell.comments = coments;
        Intent it = new Intent(this, CommentListActivity.class);
        it.putExtra("news", newsCell);
        startActivity(it);
    }

    public void clickLike(CommentModel model) {
        if (model != null && model.pid != null) {

            // A locally saved like for this pid shows the already-liked toast; otherwise the pid
            // is queued once, the count goes up by one and the comment is saved with isClickLike
            // "Y". The adapter is refreshed in both cases.
            CommentModel md = CommentDao.findByPid(model.pid);
            if (md != null && md.isClickLike != null) {
                DialogUtils.showToastLow(this, getString(R.string.lb_click_liked));
            } else {
                if (!commentlikes.contains(model.pid)) {
                    commentlikes.add(model.pid);
                }
                model.upvoteCount++;
                model.isClickLike = "Y";
                CommentDao.save(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    void saveLikes() {
        //save commentlikes
        if (commentlikes.size() > 0) {
            // Sends all queued pids in one service call and then clears the queue, so a later
            // onStop does not send them again.
            Intent intent = new Intent(this, CommentSendService.class);
            intent.putExtra("likes", (Serializable) commentlikes);
            startService(intent);
            commentlikes.clear();
        }
    }

    public void pushToCommentDetail(CommentModel comment) {
        Intent it = new Intent(this, CommentDetailActivity.class);
        it.putExtra("news", newsCell);
        it.putExtra("comment", comment);
        startActivity(it);
    }

    @OnClick(R.id.ll_send_comment)
    void clickSendComment() {
        Intent it = new Intent(this, CommentEditActivity.class);
        it.putExtra("news", newsCell);
        startActivity(it);
    }

    class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() == "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS") {
                    CommentModel comment = (CommentModel) intent.getSerializableExtra("modle");
                    if (comment != null) {
                        // The new comment goes to index 0, ahead of the recommended answers, and
                        // the count rises by one to match.
                        list.add(0, comment);
                        adapter.notifyDataSetChanged();
                        newsCell.replyCount++;
                        updateReplyCount();
                        listSetNewSelection();
                    }
                } else if (intent.getAction() == "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS") {
                    CommentModel modle = (CommentModel) intent.getSerializableExtra("modle");
                    CommentModel superModle = (CommentModel) intent.getSerializableExtra("superModel");

                    if (modle != null && superModle != null && superModle.pid != null) {

                        // The reply is attached to the first CommentModel whose pid matches the
                        // parent's pid; if none matches, nothing is added, but the adapter is
                        // still refreshed.
                        for (Object obj : list) {
                            if (obj instanceof CommentModel) {
                                CommentModel md = (CommentModel) obj;
                                if (md != null && md.pid != null && md.pid.equals(superModle.pid)) {
                                    CommentModel.addSubComment(md, modle);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    void listSetNewSelection() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500ms later; the target is the recommended-answer count, or 1 when there
                // are none, counted in ListView positions where the web view header is position 0.
                int seletion = 1;
                if (newsCell.recAnswers != null) {
                    seletion = newsCell.recAnswers.size();
                }

                lv_view.setSelection(seletion);
            }
        }, 500);
    }

    private void hideCustomView() {
        // Does nothing when no fullscreen view is shown; otherwise the status bar and layout are
        // restored and both fields cleared before the WebChromeClient callback is told.
        if (customView == null) {
            return;
        }

        // Hide the custom view.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        // Show the content view.
        webview.setVisibility(View.VISIBLE);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Add the custom view to its container.
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The video goes into a black holder covering the whole decor view, above the normal
        // layout.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so taps on the fullscreen overlay never reach the views
            // beneath it.
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // FLAG_FULLSCREEN is the mask, so passing 0 clears it (status bar shown) and passing the
        // flag sets it (status bar hidden).
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        // Likes and any favorite change are flushed each time the screen stops, not only when it
        // is destroyed.
        super.onStop();
        saveLikes();
        submitNewsColl();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed here: it leaves fullscreen video if shown, otherwise it finishes
        // the activity; other keys go to the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else {
                    finish();
                }

                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }
}
