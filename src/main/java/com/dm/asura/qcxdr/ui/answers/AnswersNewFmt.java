/*
 * Shows a list of answer cells for one fixed category, filled first from a local cache and then
 * from the server. Pull-to-refresh requests newer items ("NEW") and puts them at the top;
 * scrolling to the end requests older ones ("HIS"), trying more cached cells after the last cell's
 * local time before asking the server. Server results are saved to the cache, merged into the
 * shared `list` that the adapter draws, and trimmed by any pids the response marks as deleted. A
 * local broadcast receiver, registered in onCreateView and unregistered in onDestroyView,
 * refreshes, removes or updates cells when other screens post, delete or change answers.
 */
package com.dm.asura.qcxdr.ui.answers;

import com.dm.asura.qcxdr.utils.DateUtil;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.ChxRecoidDao;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCtimeDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.ChxRecoid;
import com.dm.asura.qcxdr.model.article.ArticlesModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsCtimeModel;
import com.dm.asura.qcxdr.model.news.NewsFilterModel;
import com.dm.asura.qcxdr.ui.answers.adapter.AnswersAdapter;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.answers.edit.AnswerCompileActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.qcxdr.ui.view.RecyclerView.SimpleRecycleViewItemClickListener;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnswersNewFmt extends BaseFragment {

    @Override
    protected void lazyLoad() {

    }

    /**
     * Category id sent with every request and used as the key for cached cells, the cached time
     * range and saved recoids.
     */
    private static final int cid = 222;

    Context mcontext;
    View mView;

    /* UI */
    public SwipeRefreshLayout sr_refresh;
    public RecyclerView rc_view;
    View v_empty;
    TextView tv_title;
    LinearLayout ll_network_bad;
    LinearLayout ll_news_count;
    TextView tv_news_count;
    TextView list_view_error_text;
    private Button askButton;

    /* model */
    AnswersAdapter answersAdapter;
    /**
     * False until the first loadData call; only that call sends isFirstDown=true, and the flag
     * then stays true for the life of this fragment instance.
     */
    boolean isFirstDown = false;
    int page = 1;
    /**
     * Used as a stack: saveRecoidList pushes at index 0 and getRecoid pops index 0, so the most
     * recently saved recoid goes with the next older-page request.
     */
    List<String> recoidList = new ArrayList<>();
    int recoidIndex = 0;
    /**
     * Number of cells read per cache page, both at start-up and when paging older items.
     */
    int pageSize = 8;
    int loadedBatches = 0;
    public List<NewsCell> list = new ArrayList<>();
    String dataType_new = "NEW";
    String dataType_old = "HIS";
    /**
     * Request direction sent as "method"; refreshData and the send-success broadcast set it to
     * new, onLoadMore sets it to old, and both loadData and its response handler read it to decide
     * between cache paging, appending and prepending.
     */
    String dataType = dataType_new;
    private AnswersActionReceiver actionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: init creates the adapter and views before the receiver, which uses
        // answersAdapter and sr_refresh, is registered, and loadLocalData needs the adapter to
        // notify.
        mView = inflater.inflate(R.layout.act_new_answers, null);
        mcontext = getActivity();
        init();
        registerActionReceiver();
        changeStatusBar();
        loadLocalData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        super.onDestroyView();
    }

    void init() {
        v_empty = mView.findViewById(R.id.v_empty);
        tv_title = ((TextView) mView.findViewById(R.id.tv_title));
        ll_network_bad = (LinearLayout) mView.findViewById(R.id.ll_network_bad);
        ll_news_count = (LinearLayout) mView.findViewById(R.id.ll_news_count);
        tv_news_count = (TextView) mView.findViewById(R.id.tv_news_count);
        list_view_error_text = (TextView) mView.findViewById(R.id.list_view_error_text);
        askButton = (Button) mView.findViewById(R.id.bt_ask);

        tv_title.setText(getString(R.string.lb_answers));

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAnswerCompose();
            }
        });

        sr_refresh = (SwipeRefreshLayout) mView.findViewById(R.id.sr_refresh);
        rc_view = (RecyclerView) mView.findViewById(R.id.rc_view);

        // The adapter is given this same `list` instance, so every later change to `list` must be
        // followed by notifyDataSetChanged to appear on screen.
        answersAdapter = new AnswersAdapter(getActivity(), mApp, list);
        rc_view.setAdapter(answersAdapter);
        sr_refresh.setColorSchemeResources(R.color.c8);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        final LinearLayoutManager manager = new LinearLayoutManager(mcontext);
        rc_view.setLayoutManager(manager);
        rc_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {

            @Override
            public void onLoadMore(int current_page) {
                // Switches to older-page mode; with an empty list there is no last cell to page
                // from, so it only ends the refresh state.
                dataType = dataType_old;
                if (list.size() == 0) {
                    onRequestFinish();
                } else {
                    loadData();
                }
            }
        });
        rc_view.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions outside the list, e.g. position 5 when the list holds 5 cells
                // (valid 0..4), and cells that are null or have an empty pid.
                if (position < 0 || position > list.size() - 1) {
                    return;
                }
                NewsCell model = list.get(position);
                if (model == null || StringUtils.isEmpty(model.pid)) {
                    return;
                }
                openDetail(model);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemDoubleClick(View view, int position) {

            }
        }));
    }

    public void refreshData() {
        // Switches to new-items mode and resets page to 1 before requesting.
        dataType = dataType_new;
        page = 1;
        loadData();
    }

    void registerActionReceiver() {
        actionReceiver = new AnswersActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS");
        filter.addAction("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");
        filter.addAction("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");
        filter.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE");
        filter.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, filter);
    }

    /***
     * 沉浸式状态栏
     */
    void changeStatusBar() {
        // When the immersive status bar cannot be set, the v_empty view is collapsed to zero
        // height.
        boolean set = StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
        if (!set) {
            v_empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /***
     * open detail
     */
    public void openDetail(NewsCell model) {
        Intent intent = new Intent(getActivity(), AnswersDetailInfoActivity.class);
        intent.putExtra("news", model);
        startActivity(intent);
    }

    /***
     * load Local Cache Data
     */
    private void loadLocalData() {
        // Reads up to pageSize cached cells with no time cursor; with nothing cached, the spinner
        // is shown and a server load starts after 500 ms.
        List<NewsCell> cells = NewsCellDao.findPage(cid, null, pageSize);
        if (cells != null && cells.size() > 0) {
            list.addAll(cells);
            answersAdapter.notifyDataSetChanged();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sr_refresh.setRefreshing(true);
                    loadData();
                }
            }, 500);
        }
    }

    /***
     * load Data
     */
    void loadData() {
        // Builds the request parameters; in old mode the request may be answered from the cache
        // without any network call.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("method", dataType);
        params.put("page", page + "");
        if (!isFirstDown) {
            isFirstDown = !isFirstDown;
            params.put("isFirstDown", "true");
        }

        // Older-page path: the last cell is the paging cursor. A missing localTime is derived from
        // cTime as a millisecond timestamp string, cached cells after it are tried first, and only
        // when none are found does the request go to the server with a popped recoid and last_pid.
        if (dataType.equals(dataType_old)) {
            if (list.size() > 0) {
                NewsCell model = list.get(list.size() - 1);

                if (model.cTime != null && model.localTime == null) {
                    model.localTime = String.valueOf(DateUtil.getTimestampByString(model.cTime).getTime());
                }

                List<NewsCell> cells = NewsCellDao.findPage(cid, model.localTime, pageSize);
                if (cells != null && cells.size() > 0) {
                    list.addAll(cells);
                    answersAdapter.notifyDataSetChanged();
                    onRequestFinish();
                    return;
                }
                String s = getRecoid();
                if (s != null) {
                    params.put("recoid", s);
                }

                if (model.pid != null) {
                    params.put("last_pid", model.pid);
                }
            }
        }

        // Tells the server whether the list already holds items: "0" when empty, "1" otherwise.
        params.put("local_cache", "0");
        if (list.size() > 0) {
            params.put("local_cache", "1");
        }

        // When a time record exists for this category, its ask_oTime and ask_nTime are sent as the
        // cached time range.
        NewsCtimeModel timeModel = NewsCtimeDao.findWithCid(String.valueOf(cid));
        if (timeModel != null) {
            params.put("ask_cache_sTime", timeModel.ask_oTime);
            params.put("ask_cache_eTime", timeModel.ask_nTime);
        }
        ApiRequest.getInstance(getActivity()).getArticle(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String str = new String(bytes);
                    if (str == null) {
                        showUpdateCount(0);
                    } else {
                        ArticlesModel m = ArticlesModel.fromJson(str);
                        if (m == null || !m.isSuccess()) {
                            showUpdateCount(0);
                        } else {
                            // The second argument is true for new-items requests and false for
                            // older-page requests.
                            NewsFilterModel filterModel = m.returnFilter(cid, !dataType.equals(dataType_old));
                            if (filterModel == null) {
                                showUpdateCount(0);
                            } else {
                                List<NewsCell> cells = new ArrayList<NewsCell>();
                                List<String> deletePidList = new ArrayList<>();
                                if (filterModel.cells != null && filterModel.cells.size() > 0) {
                                    cells.addAll(filterModel.cells);
                                    loadedBatches++;
                                }
                                if (filterModel.deletePids != null) {
                                    deletePidList.addAll(filterModel.deletePids);
                                }
                                // New cells are cached, then appended for older pages or inserted
                                // at the top for refreshes; e.g. a refresh returning 3 cells puts
                                // them at positions 0..2 and shifts existing cells down by 3.
                                if (cells.size() > 0) {
                                    NewsCellDao.saveAll(cells);//save data
                                    if (dataType.equals(dataType_old)) {
                                        list.addAll(cells);
                                    } else {
                                        list.addAll(0, cells);
                                    }
                                    answersAdapter.notifyDataSetChanged();
                                }
                                // The banner shows how many cells this response added; 0, also
                                // used for every parse or server-side failure, shows the
                                // no-content text instead.
                                showUpdateCount(cells.size());
                                // Removals run after the adapter is notified and notify it again
                                // themselves.
                                deleteData(deletePidList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    showUpdateCount(0);
                }
                // Runs after both a parsed response and a caught exception, so the spinner stops
                // on every successful HTTP response.
                onRequestFinish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // HTTP failures go through loadError, which also ends the request state.
                loadError();
            }
        });
    }

    /***
     * delete data
     */
    void deleteData(List<String> deletePidList) {
        // For each pid, removes at most the first cell with that pid. The break right after remove
        // is required: continuing a for-each over a list just modified would throw
        // ConcurrentModificationException. Work grows with pids times list size.
        for (String s : deletePidList) {
            for (NewsCell model : list) {
                if (model.pid != null && model.pid.equals(s)) {
                    list.remove(model);
                    break;
                }
            }
        }
        answersAdapter.notifyDataSetChanged();
    }

    /***
     * show update count
     */
    void showUpdateCount(final int i) {
        // After 500 ms, hides the network-error bar and shows the count bar, then hides the count
        // bar again 2 s later; the icon-animation finish broadcast is sent at once, not after the
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_network_bad.setVisibility(View.GONE);
                ll_news_count.setVisibility(View.VISIBLE);
                if (i > 0) {
                    tv_news_count.setText(String.format(getString(R.string.ss_pattern_update), i));
                } else {
                    tv_news_count.setText(getString(R.string.list_noText_ask));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_news_count.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }, 500);
        endHomeImageRefreshBroadCast();
    }

    private void loadError() {
        // Any active network info counts as a network: with one, the error bar shows the
        // no-content text; without one, the bad-network text.
        boolean exist = NetworkUtils.getInstance(getActivity()).getActiveNetworkInfo() != null;
        showNetworkError(exist);
        onRequestFinish();
    }

    void showNetworkError(boolean exist) {
        list_view_error_text.setText("");
        if (exist) {
            list_view_error_text.setText(R.string.list_noText_ask);
        } else {
            list_view_error_text.setText(R.string.lb_network_bad);
        }

        // Only one of the two status bars is visible at a time; showUpdateCount does the reverse.
        ll_news_count.setVisibility(View.GONE);
        ll_network_bad.setVisibility(View.VISIBLE);
        networkBadUtitle.expand(ll_network_bad);
    }

    private void onRequestFinish() {
        // Stops the spinner and sends the finish broadcast after 500 ms, the same delay
        // showUpdateCount uses before showing its banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sr_refresh.setRefreshing(false);
                endHomeImageRefreshBroadCast();
            }
        }, 500);
    }

    private void endHomeImageRefreshBroadCast() {
        // Sent from both showUpdateCount and onRequestFinish, so one successful load sends it
        // twice.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.chehexun.action.ACTION_ANSWERS_FINISH_ICON_ANIM"));
    }

    private void saveRecoidList(String recoid) {
        // Pushes the recoid to the front and stores it with the current list size as its position;
        // recoidIndex counts the saves.
        recoidList.add(0, recoid);
        ChxRecoidDao.save(new ChxRecoid(recoid, cid, recoidList.size()));
        recoidIndex++;
    }

    public String getRecoid() {
        // Pops and returns the front recoid, or null when none is stored, so each saved recoid is
        // handed out once.
        if (recoidList.size() >= 1) {
            String s = recoidList.get(0);
            recoidList.remove(s);
            return s;
        } else {
            return null;
        }
    }

    void openAnswerCompose() {
        // Logged-out users go to login tagged with ANSWERS_KEY; the login-success broadcast
        // carrying that tag calls this method again, so composing continues after login.
        if (!UserDao.isLoggedIn(getActivity())) {
            openLogin();
        } else {
            Intent intent = new Intent(getActivity(), AnswerCompileActivity.class);
            getActivity().startActivity(intent);
        }
    }

    void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra(LoginActivity.LOGIN_FROM_VIEW_KEY, LoginActivity.ANSWERS_KEY);
        startActivity(intent);
    }

    /***
     * receiver
     */
    class AnswersActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS")) {
                    // After an answer is sent, waits 1.5 s, then forces new-items mode, shows the
                    // spinner and refreshes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dataType = dataType_new;
                            sr_refresh.setRefreshing(true);
                            refreshData();
                        }
                    }, 1500);
                } else if (intent.getAction().equals("com.chehexun.action.ACTION_LOGIN_SUCCESS")) {
                    String flag = intent.getStringExtra(LoginActivity.LOGIN_FROM_VIEW_KEY);
                    // Only reacts to logins started from this screen, as marked by the extra
                    // openLogin puts on its intent.
                    if (!StringUtils.isEmpty(flag) && flag.equals(LoginActivity.ANSWERS_KEY)) {
                        DialogUtils.cancelToast();
                        openAnswerCompose();
                    }
                } else if (intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS")) {
                    // Deletes the cell and its images from the cache by pid, then removes the
                    // first matching cell from the list; break again stops iteration after the
                    // list is changed.
                    NewsCell model = (NewsCell) intent.getSerializableExtra("model");
                    if (model != null) {
                        NewsCellDao.deleteCellByPid(model);
                        ItemImageDao.deleteByPid(model.pid);
                        for (NewsCell m : list) {
                            if (m.pid != null && model.pid != null && m.pid.equals(model.pid)) {
                                list.remove(m);
                                break;
                            }
                        }
                        answersAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT")) {
                    // Copies view and reply counts into the first list cell with the same pid;
                    // broadcasts without a pid and null cells are skipped.
                    NewsCell model = (NewsCell) intent.getSerializableExtra("model");
                    if (model != null && model.pid != null) {
                        for (NewsCell m : list) {
                            if (m == null || m.pid == null) {
                                continue;
                            }
                            if (m.pid.equals(model.pid)) {
                                m.viewCount = model.viewCount;
                                m.replyCount = model.replyCount;
                                answersAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else if (intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE")
                        || intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS")) {
                    // Push-message actions only redraw the list.
                    answersAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
