/*
 * Shows a pull-to-refresh list of video news items for one fixed category and pages it from the
 * server in both directions. Creating the view inflates the layout, binds views and listeners in
 * `init`, adjusts the status-bar spacer and fetches the newest items. Pulling down requests newer
 * items and prepends them to `newsCells`; pulling up requests older items and appends them. Both
 * paths end by stopping the refresh spinner after a short delay. Video playback is released
 * whenever the fragment pauses, and the nested `WebViewClient` records in `loadedPids` which
 * items' pages have finished loading.
 */
package com.dm.asura.qcxdr.ui.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.PullRefreshHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFmt extends BaseFragment {

    private static final String TAG = "VideoFmt";
    private View mView;
    @BindView(R.id.lv_video)
    PullToRefreshListView lv_video;

    @BindView(R.id.v_empty)
    View v_empty;

    /**
     * Items are kept in display order: refresh results are inserted at the front and history
     * results at the end.
     */
    private List<NewsCell> newsCells = new ArrayList<>();
    /**
     * This category id is sent with every request. It is set in `init`, so no load may start
     * before `init` has run.
     */
    private String cid;
    VideoListAdapter adapter;

    /**
     * Keys are the pids whose page finished loading in a `WebView`. The value is always "Y", so
     * only the presence of a key matters.
     */
    public HashMap<String, String> loadedPids = new HashMap<>();


    /**
     * This single instance's callbacks write into this fragment's `loadedPids`.
     */
    public VideoWebViewClient webViewClient = new VideoWebViewClient();

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params from the container are not
        // applied to the root view.
        mView = inflater.inflate(R.layout.activity_video, null);
        // `init` must come first, because it binds `v_empty` and `lv_video` and sets `cid`, which
        // `changeStatusBar` and `loadNewest` both read.
        this.init();
        changeStatusBar();
        this.loadNewest();
        return mView;
    }

    void changeStatusBar() {
        // When the immersive status bar cannot be applied, the `v_empty` spacer gets zero height,
        // so it takes no room in its `LinearLayout` parent.
        if (!StatusBarUtils.setImmersiveStatusBar(getActivity(), true)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            v_empty.setLayoutParams(lp);
        }
    }

    void init() {
        ButterKnife.bind(this, mView);
        cid = "201";

        // Mode BOTH enables both pull-down and pull-up, which map to `loadNewest` and
        // `loadHistory` below.
        lv_video.setMode(PullToRefreshBase.Mode.BOTH);
        lv_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                VideoFmt.this.loadNewest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                VideoFmt.this.loadHistory();
            }
        });

        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        lv_video.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        PullRefreshHelper.setupPullLabels(getActivity(), lv_video);
    }

    private void loadNewest() {
        RequestParams timeoutRequestParams = new RequestParams();
        // Only the method value differs from `loadHistory`'s request: NEW here, HIS there.
        timeoutRequestParams.put("cid", cid);
        timeoutRequestParams.put("method", "NEW");
        ApiRequest.getInstance(getActivity()).getArticle(timeoutRequestParams, new JsonApiResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String responseBody, JSONArray jsonArray) {
                if (jsonArray != null) {
                    // Gson needs the `TypeToken` subclass to recover the `ArrayList<NewsCell>`
                    // element type, which erasure would otherwise lose.
                    ArrayList<NewsCell> tmpItems = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<NewsCell>>() {
                    }.getType());
                    if (tmpItems != null) {
                        // Results are inserted at index 0 in server order. For example, list [A,B]
                        // plus response [C,D] becomes [C,D,A,B]. Items already in the list are not
                        // checked for duplicates.
                        newsCells.addAll(0, tmpItems);
                    }
                    // If `adapter` is null, the list is still updated but no redraw is requested.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // This runs whether or not the array was null, so every array response stops the
                // spinner.
                VideoFmt.this.onRefreshComplete();
            }
            @Override
            public void onSuccess(String responseBody, JSONObject jsonObject) {
                Log.d("initDownData", " JSONObject responseBody");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,  Throwable error, JSONObject errorResponse) {

                // The spinner is stopped on every failure; for a non-null errorResponse the finally
                // block still runs when getString throws and the early return is taken.
                if (errorResponse != null) {
                    try {
                        // The returned value is discarded; the call only tests whether "rid" is
                        // present.
                        errorResponse.getString("rid");
                    } catch (JSONException e) {
                        return;
                    } finally {
                       VideoFmt.this.onRefreshComplete();
                    }
                } else {
                    VideoFmt.this.onRefreshComplete();
                }
            }
        });
    }

    private void loadHistory() {
        RequestParams timeoutRequestParams = new RequestParams();
        timeoutRequestParams.put("cid", cid);
        timeoutRequestParams.put("method", "HIS");
        ApiRequest.getInstance(getActivity()).getArticle(timeoutRequestParams, new JsonApiResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String responseBody, JSONArray jsonArray) {
                if (jsonArray != null) {
                    ArrayList<NewsCell> tmpItems = new ArrayList<>();
                    tmpItems = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<NewsCell>>() {
                    }.getType());
                    // Unlike `loadNewest`, an empty array is skipped entirely, so no redraw is
                    // requested when nothing older came back.
                    if (tmpItems != null && tmpItems.size() > 0) {
                        // Results are appended after the existing items. For example, [C,D,A,B]
                        // plus [E] becomes [C,D,A,B,E].
                        newsCells.addAll(tmpItems);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                VideoFmt.this.onRefreshComplete();
            }
            @Override
            public void onSuccess(String responseBody, JSONObject jsonObject) {
                Log.d("initUpData", " JSONObject responseBody");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // Any failure only stops the spinner; the list is unchanged.
                VideoFmt.this.onRefreshComplete();
            }
        });
    }


    private void onRefreshComplete() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_video.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing players on pause stops video playback when the fragment is paused.
        releasePlayer();
    }

    public void releasePlayer() {
        // This is a static call on the player library and is not tied to this fragment's views.
        JCVideoPlayer.releaseAllVideos();
    }

    public class VideoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside the same `WebView`, and returning true stops the system
            // from handing the URL to another app.
            view.loadUrl(url);
            return  true;
        }

        public VideoWebViewClient() {
            super();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Views without a tag are ignored. The tag must be the `NewsCell` the view shows,
            // because the cast below throws `ClassCastException` for any other type.
            if (view == null || view.getTag() == null) {
                return;
            }
            NewsCell itemData = (NewsCell) view.getTag();
            // Each pid is recorded once; a null pid or one already present leaves the map
            // unchanged.
            if (itemData != null && itemData.getPid() != null && !loadedPids.containsKey(itemData.getPid())) {
                loadedPids.put(itemData.getPid(), "Y");
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }


}
