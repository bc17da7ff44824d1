/*
 * Shows the user's reading history as a list with pull-to-refresh and endless scrolling. For a
 * logged-in user, pages come from the server through getFavoriteList with fType "read". The page
 * field tracks the current page: a refresh resets it to 1, scrolling to the end increments it, and
 * a failed or empty load rolls it back. For a guest, the history is read from NewsScanDao on a
 * background thread and passed to the main-thread handler. list is the adapter's backing data and
 * is shared by the handler and the network callback, and a tap opens a detail screen chosen from
 * the cell's ask_type and daoliu_type.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailWebActivity;
import com.dm.asura.qcxdr.ui.view.NewsImageDetailActivity;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.qcxdr.ui.view.RecyclerView.SimpleRecycleViewItemClickListener;
import com.dm.asura.qcxdr.ui.view.adapter.HomeAdapter;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.ExpandCollapseAnimator;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryActivity extends MySwipeBackActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rc_view)
    RecyclerView rc_view;
    /**
     * The adapter keeps this exact list instance, so it is only cleared or appended in place, each
     * time followed by notifyDataSetChanged, and the field is never reassigned.
     */
    private List<NewsCell> list = new ArrayList<NewsCell>();
    Context context;
    private HomeAdapter adapter;
    /**
     * The 1-based page number sent to the server; the network callback uses page == 1 to decide
     * whether to replace the list or append to it.
     */
    private int page = 1;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.tv_news_count)
    TextView tv_news_count;
    @BindView(R.id.list_view_error_text)
    TextView list_view_error_text;
    @BindView(R.id.ll_news_count)
    LinearLayout ll_news_count;
    @BindView(R.id.ll_network_bad)
    LinearLayout ll_network_bad;
    ExpandCollapseAnimator networkBadUtitle;
    private int selectedIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned before initView, because the item-click handler launches activities
        // through it.
        context=mContext;
        setContentView(R.layout.activity_myhistory);
        initView();
        // loadLocalData must come after initView, since it uses sr_refresh, the adapter and the
        // handler's list, which are all set up there.
        loadLocalData();
    }

    void initView(){
        // Binding has to happen first, because every @BindView field used below is null until this
        // call.
        ButterKnife.bind(this);
        networkBadUtitle = new ExpandCollapseAnimator(this);
        tv_title.setText(R.string.lb_my_history);
        adapter = new HomeAdapter(list,this);
        rc_view.setAdapter(adapter);
        rc_view.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against positions outside the current list, such as a negative one, so
                // list.get cannot throw.
                if (position >= 0 && position < list.size()) {
                    NewsCell cell = list.get(position);

                    // Question cells take priority over daoliu_type, and a cell with neither field
                    // set ignores the tap.
                    if (cell.ask_type != null && cell.ask_type == DaoLiuType.ask_type.code) {
                        Intent intent = new Intent(mContext, AnswersDetailInfoActivity.class);
                        intent.putExtra("news", cell);
                        startActivity(intent);
                    } else if (cell.daoliu_type != null) {
                        if (cell.daoliu_type == DaoLiuType.pop.code) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("newsCell", cell);
                            intent.putExtras(bundle);
                            intent.setClass(context, NewsImageDetailActivity.class);
                            context.startActivity(intent);
                        } else if (cell.daoliu_type == DaoLiuType.detail.code || cell.daoliu_type==0||cell.daoliu_type==DaoLiuType.video_html.code) {
                            if(cell.pid!=null) {
                                Intent intent = new Intent(context, NewDetailActivity.class);
                                intent.putExtra("cell", cell);
                                startActivity(intent);
                            }
                        } else if (cell.daoliu_type == DaoLiuType.network.code) {
                            Intent intentNetwork = new Intent(context, NewDetailWebActivity.class);
                            intentNetwork.putExtra("pid", cell.pid);
                            startActivity(intentNetwork);
                        } else if (cell.daoliu_type == DaoLiuType.video_url.code) {
                            VideoDetailActivity.launch(context, JCVideoPlayerStandard.class, cell, "");
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemDoubleClick(View view, int position) {

            }
        }));
        sr_refresh.setColorSchemeResources(R.color.c8);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the callback clear the old items before adding the
                // fresh ones.
                page = 1;
                loadData();
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rc_view.setLayoutManager(mLinearLayoutManager);
        rc_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The page is advanced before the request. If the load fails, showLoadFailure
                // steps it back, so a failure on page 3 resets page to 2 and the next scroll asks
                // for page 3 again.
                page = page + 1;
                loadData();
            }
        });
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    void loadLocalData(){
        if(UserDao.isLoggedIn(mContext)){
            // Posting defers setRefreshing until the view is attached and laid out, which is when
            // the spinner can actually appear.
            sr_refresh.post(new Runnable() {
                @Override
                public void run() {
                    sr_refresh.setRefreshing(true);
                    loadData();
                }
            });

        }else {
            // not logged in: read the locally stored history on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database read runs off the main thread, and the result reaches the UI
                    // only through the handler message with what == 1.
                    List<NewsCell> list = NewsScanDao.findAll();
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    // A null or empty result leaves the bundle without "local", which the handler
                    // turns into the empty-state message.
                    if (list != null && list.size() > 0) {
                        bundle.putSerializable("local",(Serializable)list);
                    }
                    message.setData(bundle);
                    message.obj = bundle;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread, where list and adapter may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                Bundle bundle = msg.getData();
                if(bundle!=null) {
                    ArrayList<NewsCell> list = (ArrayList<NewsCell>) bundle.getSerializable("local");
                    if (list != null) {
                        // Local items are appended rather than replacing the list; this path runs
                        // only once, from onCreate, for a guest.
                        MyHistoryActivity.this.list.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showUpdateCount(0);
                    }
                }
            }
        }
    };

    void loadData(){
        // Guests never reach the server, so pull-to-refresh and load-more only stop the spinner
        // for them.
        if(UserDao.isLoggedIn(mContext)) {
            RequestParams requestParams = new RequestParams();
            requestParams.add("fType", "read");
            requestParams.add("page", String.valueOf(page));
            ApiRequest.getInstance(this).getFavoriteList(requestParams, loadCallback);
        }else {
            sr_refresh.setRefreshing(false);
        }
    }

    /**
     * Called for both network failures and empty pages. With no active network it shows the error
     * banner; otherwise it shows the "no content" count message.
     */
    void showLoadFailure() {
        sr_refresh.setRefreshing(false);
        // Page 1 is never decremented, so page stays at 1 or above.
        if (page > 1) {
            page--;
        }
        if (NetworkUtils.getInstance(mContext).getActiveNetworkInfo() == null) {
            showNetworkError(true);
        } else {
            showUpdateCount(0);
        }
    }

    void showNetworkError(boolean isNetworkBad) {
        list_view_error_text.setText("");
        if(!isNetworkBad){
            list_view_error_text.setText(R.string.list_noText);
        }else{
            list_view_error_text.setText(R.string.lb_network_bad);//网络错误
        }
        ll_news_count.setVisibility(View.GONE);
        ll_network_bad.setVisibility(View.VISIBLE);
        ExpandCollapseAnimator animator = new ExpandCollapseAnimator(mContext);
        animator.expand(ll_network_bad);
    }
    void showUpdateCount(int size) {
        ll_network_bad.setVisibility(View.GONE);
        ll_news_count.setVisibility(View.VISIBLE);
        if(size==0){
            tv_news_count.setText(R.string.list_noText);
        }else {
            tv_news_count.setText(String.format(getString(R.string.ss_pattern_update),
                    size));
        }
        // The count banner hides itself after 2000 ms; the new Handler posts to the main thread,
        // because this method runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_news_count.setVisibility(View.GONE);
            }
        }, 2000);
    }

    JsonApiResponseHandler loadCallback = new JsonApiResponseHandler(this.context) {

        @Override
        public void onSuccess(String message, JSONArray data) {
            if (data != null) {

                // Gson maps the JSON array straight into NewsCell objects using a TypeToken for
                // the generic list type.
                ArrayList<NewsCell> list = new Gson().fromJson(data.toString(),
                        new TypeToken<ArrayList<NewsCell>>() {
                        }.getType());
                // Page 1 replaces the whole list, and any later page is appended to the end.
                if (page == 1) {
                    MyHistoryActivity.this.list.clear();
                    adapter.notifyDataSetChanged();
                }
                int lastPosition = 0;
                if (list.size() > 0) {
                    lastPosition = MyHistoryActivity.this.list.size();
                    MyHistoryActivity.this.list.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The spinner stops 500 ms after the new rows are shown, not immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sr_refresh.setRefreshing(false);
                        }
                    }, 500);
                } else {
                    // An empty page counts as a failure: the page number is rolled back and the
                    // no-content or network message is shown.
                    showLoadFailure();
                }
            } else {
                showLoadFailure();
            }
        }

        // Responses whose data is a JSON object rather than an array are ignored by this screen.
        @Override
        public void onSuccess(String message, JSONObject data) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The base handler runs first, then the screen's own failure handling rolls back the
            // page and updates the banner.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            showLoadFailure();
        }
    };
    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

}
