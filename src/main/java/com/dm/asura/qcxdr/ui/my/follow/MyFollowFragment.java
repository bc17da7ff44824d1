/*
 * Shows one of three question lists for the current user (asked, answered or followed), chosen by
 * the "index" argument, in a swipe-to-refresh RecyclerView backed by AnswersAdapter. onCreate maps
 * index to a feed type and empty-state text. onCreateView inflates once, binds views, wires
 * refresh and endless scrolling, and registers a local broadcast receiver. loadNetData fetches the
 * page held in page: page 1 replaces the list, later pages append, and page only advances when
 * items arrive. Array responses and failures end in updateVisibility, which swaps between list and
 * empty tip, while the receiver edits the same list in place as broadcasts arrive.
 */
package com.dm.asura.qcxdr.ui.my.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.adapter.AnswersAdapter;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.qcxdr.ui.view.RecyclerView.SimpleRecycleViewItemClickListener;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollowFragment extends BaseFragment {
    @BindView(R.id.rc_view)
    public RecyclerView rc_view;
    @BindView(R.id.sr_refresh)
    public SwipeRefreshLayout sr_refresh;
    Context mContext;
    AnswersAdapter adapter;
    public boolean isPrepared;
    /**
     * The same instance is handed to AnswersAdapter in init and is only mutated in place here, so
     * every add, remove or clear becomes visible once notifyDataSetChanged runs.
     */
    public List<NewsCell> list = new ArrayList<>();
    /**
     * One-based number of the next page to request: reset to 1 by refreshData and by the
     * add-follow broadcast, and incremented only after a page that returned at least one item.
     */
    private int page = 1;
    /**
     * Cached so that a repeated onCreateView on the same instance returns the existing view
     * instead of inflating, binding and registering the receiver again.
     */
    View rootView = null;
    @BindView(R.id.ll_tip)
    LinearLayout ll_tip;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    public boolean isRequested = false;
    /**
     * Tab selector: 0 is "ask", 1 is "reply", any other value is "follow"; it also decides which
     * broadcasts the receiver acts on.
     */
    int index = 0;
    String feedType = "follow";
    String emptyText = null;

    FollowReceiver receiver;

    String dataType_new = "NEW";
    String dataType_old = "HIS";
    String dataType = dataType_new;

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument bundle or key leaves index at 0, which selects the ask tab.
            index = bundle.getInt("index", 0);
        }

        if (index == 0) {
            feedType = "ask";
            emptyText = "我的提问（0）";
        } else if (index == 1) {
            feedType = "reply";
            emptyText = "我的回答（0）";
        } else {
            feedType = "follow";
            emptyText = "关注问题（0）";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_myfollow, null);
            mContext = getActivity();
            isPrepared = true;

            init();
            registerFollowReceiver();

            //刷新
            if (index == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                }, 500);
            }
        }
        return rootView;
    }

    void init() {
        // Must run before tv_empty, rc_view or sr_refresh are touched, because the @BindView
        // fields stay null until bound.
        ButterKnife.bind(this, rootView);

        tv_empty.setText(emptyText);

        adapter = new AnswersAdapter(mContext, mApp, list);
        rc_view.setAdapter(adapter);

        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        sr_refresh.setColorSchemeResources(R.color.c8);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rc_view.setLayoutManager(linearLayoutManager);
        // The listener's currentPage argument is ignored; paging is tracked by the page field
        // instead.
        rc_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int currentPage) {
                loadMore();
            }
        });
        rc_view.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The range check protects against touch positions that no longer exist after the
                // list shrinks; only items whose ask_type equals DaoLiuType.ask_type.code open the
                // detail screen, and a null ask_type does nothing.
                if (position >= 0 && position < list.size()) {
                    NewsCell model = list.get(position);
                    if (model.ask_type != null) {
                        if (model.ask_type == DaoLiuType.ask_type.code) {
                            Intent intent = new Intent(getActivity(), AnswersDetailInfoActivity.class);
                            intent.putExtra("news", model);
                            startActivity(intent);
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

    }

    void registerFollowReceiver() {
        receiver = new FollowReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.chehexun.action.ACTION_CANCLE_FOLLOW");
        filter.addAction("com.chehexun.action.ACTION_ADD_FOLLOW");
        filter.addAction("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");

        filter.addAction("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");

        filter.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE");

        filter.setPriority(Integer.MAX_VALUE);
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // The null check and reset keep a second onDestroy from unregistering the same receiver
        // twice.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Waits 500 ms and then loads only if the list is still empty, so calling it for a tab that
     * already has items does nothing.
     */
    public void refreshIfEmpty() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (list.size() == 0) {
                    startRefresh();
                }
            }
        }, 500);
    }


    void startRefresh() {
        // setRefreshing(true) shows the spinner but does not fire the OnRefreshListener, so
        // refreshData is called directly.
        sr_refresh.setRefreshing(true);
        refreshData();
    }

    void refreshData() {
        page = 1;

        loadNetData();

    }

    void loadMore() {
        // With an empty list no request is sent and only the empty tip is refreshed; paging
        // continues only from a list that already holds items. Example: page 1 returns 10 items,
        // page becomes 2, and the next scroll to the end requests page 2.
        if (list.size() == 0) {
            updateVisibility();
        } else {
            loadNetData();
        }
    }

    /**
     * Without a network a toast is shown and the refresh spinner is cleared,
     * and isRequested stays true once any request has been sent.
     */
    public void loadNetData() {

        if (NetworkUtils.isNetworkConnected(mContext)) {

            isRequested = true;
            RequestParams requestParams = new RequestParams();
            requestParams.add("fType", feedType);
            requestParams.add("page", String.valueOf(page));

            ApiRequest.getInstance(mContext).getFollowAsks(requestParams, new JsonApiResponseHandler(mContext) {
                @Override
                public void onSuccess(String successMsg, JSONArray js) {
                    if (js != null) {

                        // Clearing happens only after a non-null array arrives, so a failed
                        // refresh keeps the old items on screen.
                        if (page == 1) {
                            list.clear();
                        }

                        Gson gson = new Gson();
                        List<NewsCell> listTemp = gson.fromJson(js.toString(), new TypeToken<ArrayList<NewsCell>>() {
                        }.getType());

                        // An empty page leaves page unchanged, so the next loadMore asks for the
                        // same page again. Example: page is 3, the server returns [], and page
                        // stays 3.
                        if (listTemp.size() > 0) {
                            list.addAll(listTemp);
                            adapter.notifyDataSetChanged();
                            page++;
                        }

                        updateVisibility();

                    } else {
                        onLoadFailed();
                    }
                }

                @Override
                public void onSuccess(String successMsg, JSONObject jo) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    onLoadFailed();
                }
            });

        } else {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_network_bad));
            sr_refresh.setRefreshing(false);
        }

    }

    /**
     * The list is left as it was; only the list/tip visibility and the spinner are updated.
     */
    void onLoadFailed() {
        updateVisibility();
    }

    /**
     * When empty, sr_refresh itself is hidden along with the list, so the tip is shown without a
     * pull-to-refresh gesture; the spinner is stopped 500 ms later in both cases.
     */
    void updateVisibility() {
        if (list.size() > 0) {
            ll_tip.setVisibility(View.GONE);
            sr_refresh.setVisibility(View.VISIBLE);
            rc_view.setVisibility(View.VISIBLE);
        } else {
            ll_tip.setVisibility(View.VISIBLE);
            sr_refresh.setVisibility(View.GONE);
            rc_view.setVisibility(View.GONE);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sr_refresh.setRefreshing(false);
            }
        }, 500);

    }

    /**
     * Keeps the shown list in step with follow, answer-count, delete and push-removal broadcasts;
     * each action is handled only by the tab it concerns, except count updates and push removal,
     * which apply to every tab.
     */
    class FollowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Cancel-follow applies only to the follow tab (index 2) and removes the first item
            // whose pid matches the "news" extra; the break right after remove stops the for-each
            // loop from continuing over the modified list.
            if (intent.getAction().equals("com.chehexun.action.ACTION_CANCLE_FOLLOW")) {

                if (index == 2) {
                    NewsCell model = (NewsCell) intent.getSerializableExtra("news");
                    if (model != null) {
                        for (NewsCell one : list) {
                            if (model.pid != null && one.pid != null) {
                                if (model.pid.equals(one.pid)) {
                                    list.remove(one);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.chehexun.action.ACTION_ADD_FOLLOW")) {
                // Add-follow reloads page 1 of the follow tab instead of inserting the item, and
                // does so without showing the spinner.
                if (index == 2) {
                    page = 1;
                    loadNetData();
                }
            } else if (intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT")) {
                // This action reads its item from the "model" extra, unlike cancel-follow's
                // "news", and copies viewCount and replyCount onto the first item with the same
                // pid.
                NewsCell model = (NewsCell) intent.getSerializableExtra("model");
                if (model != null) {
                    if (model.pid == null) return;

                    for (NewsCell one : list) {
                        if (one != null && one.pid != null) {
                            if (one.pid.equals(model.pid)) {
                                one.viewCount = model.viewCount;
                                one.replyCount = model.replyCount;

                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS")) {

                // Delete-success applies only to the ask tab: the item is first removed from local
                // storage by pid through NewsCellDao and ItemImageDao, then from the list; notify
                // runs even when no pid matched.
                if (index == 0) {
                    NewsCell model = (NewsCell) intent.getSerializableExtra("model");
                    if (model != null) {
                        NewsCellDao.deleteCellByPid(model);
                        ItemImageDao.deleteByPid(model.pid);

                        for (NewsCell one : list) {
                            if (one.pid != null && model.pid != null) {
                                if (one.pid.equals(model.pid)) {
                                    list.remove(one);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE")) {

                // Push-message removal changes no data here and only redraws the rows.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

        }
    }

}
