/*
 * Shows the user's saved news items in a swipeable list that loads more on pull-up, and lets a
 * swipe action delete one item. On create it binds views, registers a local broadcast receiver and
 * fills the list. When not logged in the items come from the local favorites store, and when
 * logged in they come from the server page by page. The shared list field backs the adapter, so
 * every add or remove is followed by notifyDataSetChanged. A failed or empty server load rolls
 * back the page counter and shows either a network error panel or a brief empty message.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.my.favotite.MyFavoriteAdapter;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailWebActivity;
import com.dm.asura.qcxdr.ui.view.NewsImageDetailActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.PullToRefreshBase;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.PullToRefreshMenuView;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenu;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuItem;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuListView;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.ExpandCollapseAnimator;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteActivity extends MySwipeBackActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.pt_favorite)
    PullToRefreshMenuView pt_favorite;
    @BindView(R.id.ll_network_bad)
    LinearLayout ll_network_bad;
    @BindView(R.id.list_view_error_text)
    TextView list_view_error_text;
    @BindView(R.id.ll_news_count)
    LinearLayout ll_news_count;
    @BindView(R.id.tv_news_count)
    TextView tv_news_count;
    SwipeMenuListView listView;
    private MyFavoriteAdapter adapter;
    /**
     * Backing list shared with the adapter, the click handlers, the receiver and the loaders. It
     * is only appended to or shrunk in place, never replaced, so the adapter keeps seeing the same
     * list.
     */
    private List<NewsCell> list = new ArrayList<>();
    /**
     * Server page number. It starts at 1, is raised before each load-more request, and is lowered
     * again when that request yields nothing.
     */
    private int pageIndex = 1;
    private ExpandCollapseAnimator errorViewHelper;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext;
        setContentView(R.layout.activity_myfavorite);
        // Order matters: initView creates the adapter that loadLocalData notifies, so swapping the
        // calls would hit a null adapter.
        initView();
        initReceiver();
        loadLocalData();
    }

    void initView() {
        ButterKnife.bind(this);
        errorViewHelper = new ExpandCollapseAnimator(this);
        tv_title.setText(R.string.lb_my_favorite);
        // Only pull-up (load more) is enabled. Pull-down refresh stays off here and in the swipe
        // listener below, which matches the empty onPullDownToRefresh.
        pt_favorite.setPullLoadEnabled(true);
        pt_favorite.setPullRefreshEnabled(false);
        pt_favorite.setOnRefreshListener(this);
        listView = pt_favorite.getRefreshableView();
        listView.setDividerHeight(DensityUtils.dip2px(this, 0.0F));

        adapter = new MyFavoriteAdapter(this, list);
        listView.setAdapter(adapter);
        // While a row's swipe menu is being dragged, load-more is switched off so the two gestures
        // don't compete. It is switched back on when the swipe ends.
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                pt_favorite.setPullRefreshEnabled(false);
                pt_favorite.setPullLoadEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                pt_favorite.setPullRefreshEnabled(false);
                pt_favorite.setPullLoadEnabled(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size are ignored, so a click on a row beyond the
                // data does nothing.
                if (position < list.size()) {
                    NewsCell cell = list.get(position);
                    // Question items are checked first and open the answer detail screen whatever
                    // their daoliu_type is. Other items are routed by daoliu_type, and those with
                    // no daoliu_type open nothing.
                    if (cell.ask_type != null && cell.ask_type == DaoLiuType.ask_type.code) {
                        Intent intent = new Intent(mContext, AnswersDetailInfoActivity.class);
                        intent.putExtra("news", cell);
                        startActivity(intent);
                    } else if (cell.daoliu_type != null) {
                        int type = cell.daoliu_type;
                        if (type == DaoLiuType.pop.code) {// 图片
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("newsCell", cell);
                            intent.putExtras(bundle);
                            intent.setClass(context, NewsImageDetailActivity.class);
                            context.startActivity(intent);
                        } else if (type == DaoLiuType.detail.code ||// 新闻
                                type == 0 ||
                                type == DaoLiuType.video_html.code)// 视频
                        {
                            // A type of 0 is grouped with article and video-page items. All three
                            // open the article screen, but only when the item has a pid.
                            if (cell.pid != null) {
                                Intent intent = new Intent(context, NewDetailActivity.class);
                                intent.putExtra("cell", cell);
                                startActivity(intent);
                            }
                        } else if (type == DaoLiuType.network.code) {
                            Intent intent = new Intent(context, NewDetailWebActivity.class);
                            intent.putExtra("pid", cell.pid);
                            startActivity(intent);
                        } else if (type == DaoLiuType.video_url.code) {
                            // Last branch of the chain, so any other daoliu_type value opens
                            // nothing.
                            VideoDetailActivity.launch(context, JCVideoPlayerStandard.class, cell, "");
                        }
                    }
                }
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single delete button 90 dp wide, so the only menu index that
                // reaches the switch below is 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setWidth(DensityUtils.dip2px(MyFavoriteActivity.this, 90.0F));
                deleteItem.setTitle(R.string.lb_delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(R.color.c12);
                deleteItem.setBackground(R.color.c8);
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                NewsCell cell = list.get(position);
                // The cell is checked for a null pid before anything is deleted, since both the
                // local store and the server request use it.
                if (cell == null || cell.getPid() == null) {
                    return false;
                }
                switch (index) {
                    case 0:
                        NewsCollDao.uncollect(cell);
                        removeFavorite(cell);
                        break;
                }
                return false;
            }
        });
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    void initReceiver() {
        cancelReceiver = new FavoriteCancelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_CANCLE_FAVOTITE");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(cancelReceiver, filter);
    }

    /**
     * Kept so onDestroy can unregister exactly the receiver registered in initReceiver.
     */
    FavoriteCancelReceiver cancelReceiver;

    class FavoriteCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() == "com.chehexun.action.ACTION_CANCLE_FAVOTITE") {
                NewsCell cell = (NewsCell) intent.getSerializableExtra("news");
                if (cell == null) {
                    return;
                }
                // Matching is by pid, and only the first match is removed. The break is required
                // because removing from the list inside a for-each would otherwise throw
                // ConcurrentModificationException on the next iteration.
                for (NewsCell item : list) {
                    if (cell.pid != null && item.pid != null) {
                        if (cell.pid.equals(item.pid)) {
                            list.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    void loadLocalData() {
        // Logged-in users get their favorites from the server, starting at pageIndex 1. Otherwise
        // all locally stored favorites are shown at once, and an empty store shows the no-content
        // message.
        if (UserDao.isLoggedIn(mContext)) {
            loadData();
        } else {
            List<NewsCell> listLocal = NewsCollDao.findAll();
            if (listLocal != null && listLocal.size() != 0) {
                list.addAll(listLocal);
                adapter.notifyDataSetChanged();
            } else {//--显示空列表提示
                showNewsCount(0);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Example: the first pull-up raises pageIndex from 1 to 2 and requests page 2. If that
        // page comes back empty, handleLoadFailure lowers it back to 1, so the next pull-up asks
        // for page 2 again.
        pageIndex++;
        loadData();
    }

    /**
     * Requests one page of favorites. A JSON array response is parsed with Gson into NewsCell
     * objects and appended to the list.
     */
    void loadData() {
        RequestParams params = new RequestParams();
        params.add("fType", "favorite");
        params.add("page", String.valueOf(pageIndex));
        ApiRequest.getInstance(this).getMyFavorites(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String responseString, JSONArray response) {
                if (response != null) {
                    Gson gson = new Gson();
                    ArrayList<NewsCell> list1 = gson.fromJson(response.toString(), new TypeToken<ArrayList<NewsCell>>() {
                    }.getType());
                    if (list1.size() > 0) {
                        list.addAll(list1);
                        adapter.notifyDataSetChanged();
                        // The count shown is the size of this page, not the whole list. For
                        // example, a second page of 10 items after 10 on the first shows 10.
                        showNewsCount(list1.size());
                        finishRefresh();
                    } else {
                        // An empty page is handled like a failed request: the counter is rolled
                        // back and an empty or network message is shown.
                        handleLoadFailure();
                    }
                } else {
                    handleLoadFailure();
                }
            }

            @Override
            public void onSuccess(String responseString, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handleLoadFailure();
            }
        });
    }

    void finishRefresh() {
        // Stops the load-more indicator after a 500 ms delay, posted through a Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pt_favorite.onRefreshComplete();
            }
        }, 500);
    }

    void handleLoadFailure() {
        finishRefresh();
        // Only pages after the first are rolled back, so pageIndex never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // A null current network type is treated as offline and shows the error panel. With a
        // network present, the failure reads as having nothing to show.
        if (NetworkUtils.getInstance(mContext).getCurrentNetType() == null) {
            showError(true);
        } else {
            showNewsCount(0);
        }
    }

    void showError(boolean networkBad) {
        list_view_error_text.setText("");
        if (!networkBad) {
            list_view_error_text.setText(R.string.list_noText);
        } else {
            list_view_error_text.setText(R.string.lb_network_bad);
        }
        // The error panel and the count banner share the same spot, so each show method hides the
        // other one first.
        ll_news_count.setVisibility(View.GONE);
        ll_network_bad.setVisibility(View.VISIBLE);
        ExpandCollapseAnimator animator = new ExpandCollapseAnimator(mContext);
        animator.expand(ll_network_bad);
    }

    void showNewsCount(int count) {
        ll_network_bad.setVisibility(View.GONE);
        ll_news_count.setVisibility(View.VISIBLE);
        // A count of 0 shows the no-content text. Any other count is formatted into the
        // ss_pattern_update string, and the banner hides itself after 2 seconds.
        if (count == 0) {
            tv_news_count.setText(R.string.list_noText);
        } else {
            String countText = getString(R.string.ss_pattern_update);
            tv_news_count.setText(String.format(countText, count));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_news_count.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    /**
     * Removes the cell locally first, so the row disappears at once whatever the server answers.
     * When logged in it then sends an unfavorite request with the pid as rawids and the cid if
     * present, and shows a toast only on failure.
     */
    void removeFavorite(NewsCell cell) {
        NewsCollDao.uncollect(cell);
        // The cell passed in comes straight from list, so remove(Object) finds that same entry.
        list.remove(cell);
        adapter.notifyDataSetChanged();
        // 未登录不发送请求
        if (UserDao.isLoggedIn(mContext)) {
            RequestParams params = new RequestParams();
            params.put("rawids", cell.getPid());
            params.put("fType", "favorite");
            if (cell.cid != null) {
                params.put("cid", String.valueOf(cell.getCid()));
            }
            params.put("bType", "unfavorite");
            ApiRequest.getInstance(mContext).saveFavorite(params, new JsonApiResponseHandler(mContext) {
                @Override
                public void onSuccess(String responseString, JSONArray response) {

                }

                @Override
                public void onSuccess(String responseString, JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showRequestFailure();
                }
            });
        }
    }

    void showRequestFailure() {
        DialogUtils.showToastLow(mContext, getString(R.string.lb_request_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if initReceiver never created a receiver.
        if (cancelReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cancelReceiver);
        }
    }
}
