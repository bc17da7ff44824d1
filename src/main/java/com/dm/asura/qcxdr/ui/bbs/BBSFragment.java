/*
 * Shows a pull-to-refresh list of forum posts for one channel, starting from the cached pages and
 * then fetching more from the server. The first load runs once the view exists and the page is
 * visible: it reads cached responses from NewsDao and requests the latest posts only if the cache
 * yielded nothing. Pulling down prepends new posts (method NEW), stores the response and records
 * its rid at the front of recoidList. Pulling up appends older posts (method HIS), sending a
 * consumed rid and the last row's pid. Both paths drop posts whose pid is already listed,
 * broadcast how many were added, and after each request report an offline state or server error by
 * local broadcast.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.db.dbDao.news.NewsDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.ChxRecoid;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsResponseBodyModel;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.utils.DateUtils2;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PullRefreshHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSFragment extends BaseFragment
{

    /**
     * Bundle key under which onSaveInstanceState writes whether the fragment was hidden.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Channel id, sent as categoryid on every request and copied onto each post that is opened.
     */
    int cid;
    NewsCellAdapter adapter;
    /**
     * Request method values; dataType holds the one loadLatestNews sends, while loadHistoryNews
     * always sends "HIS" itself.
     */
    String dataType_old = "HIS";
    String dataType_new = "NEW";
    String dataType = dataType_new;
    Context context;
    @BindView(R.id.lt_view) public PullToRefreshListView lt_view;
    /**
     * Same list instance the adapter shows, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    List<NewsCell> newsList = new ArrayList<>();
    /**
     * Rids from pull-down responses, newest at index 0; getRecoid consumes entries from that
     * front.
     */
    List<String> recoidList = new ArrayList<>();
    int recoidIndex = 0;
    View mView;
    String title;
    String mRid;
    /**
     * Set in onCreateView; lazyLoad needs both it and isVisible before loading anything.
     */
    private boolean isPrepared;
    /**
     * Set by failed requests, then read and reset by the delayed broadcast in onRequestFinish.
     */
    private boolean serverError = false;
    /**
     * Makes loadData run its cache read and first request only once per fragment instance.
     */
    private boolean isloadLocal = false;

    /**
     * Sent with each latest-news request and not changed anywhere in this class, so it stays 1.
     */
    int page = 1;

    /**
     * Without a view or while not visible this does nothing; loadData itself ignores repeat calls
     * once it has run.
     */
    @Override protected void lazyLoad()
    {

        if (isPrepared && isVisible) {
            loadData();
        }

    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for building intents, creating ApiRequest handlers and sending the network-state
        // broadcast.
        this.context = context;

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Inflated without a parent, so the layout's root parameters are not applied from the
        // container.
        mView = inflater.inflate(R.layout.bbs_fragment, null);
        // Must be set before the lazyLoad call below, or a visible fragment would skip its first
        // load.
        isPrepared = true;
        initView();
        lazyLoad();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the default title is used and cid falls back to 10001.
        title = (bundle != null ? bundle.getString("title") : "最新精华");

        // BBSFragmentAdapter stores "cid" as a String (the channel url), so it is read as one.
        cid = (bundle != null ? Integer.parseInt(bundle.getString("cid", "10001")) : 10001);

    }

    void initView()
    {
        // Binds lt_view, which every following line uses.
        ButterKnife.bind(this, mView);

        lt_view.setEmptyView(ButterKnife.findById(mView, R.id.empty));
        // Reused when the view is recreated, so rows already in newsList stay shown.
        if (adapter == null) {
            adapter = new NewsCellAdapter(getActivity(), newsList);
        }
        lt_view.setAdapter(adapter);

        // BOTH enables pull-down for newer posts and pull-up for older ones.
        lt_view.setMode(PullToRefreshBase.Mode.BOTH);
        lt_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Set before loadLatestNews because that method sends dataType as the method
                // parameter.
                dataType = dataType_new;

                loadLatestNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                dataType = dataType_old;
                loadHistoryNews();
            }

        });

        lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {

                NewsCell news = newsList.get(i);
                // Marks the cell with this channel and as a forum post before it is passed whole
                // to the detail screen.
                news.cid = cid;
                news.isBBS = true;
                Intent intent = new Intent(context, NewDetailActivity.class);
                intent.putExtra("cell", news);
                intent.putExtra("pid", news.pid);
                intent.putExtra("cid", String.valueOf(cid));
                intent.putExtra("url", news.getUrl());
                //其他识别方式是否是BBS
                intent.putExtra("isBBS", true);
                startActivity(intent);

            }
        });

        PullRefreshHelper.setupPullLabels(getActivity(), lt_view);

    }

    void loadData()
    {

        if (!isloadLocal) {
            isloadLocal = true;

            loadLocalData();

            // The server is asked only when the cache added no rows.
            if (newsList.size() == 0) {
                loadLatestNews();
            }


        }

    }

    /**
     * Each cached model with a body and rid is parsed as a JSON array of NewsCell and appended in
     * order, and mRid ends as the last such model's rid. A split marker follows the first model's
     * cells when more than one model exists; with two models of 3 and 5 cells the list becomes 3
     * cells, a split row, then 5 cells, 9 rows in all.
     */
    private void loadLocalData()
    {
        //读取本地
        List<NewsResponseBodyModel> newsResponseBodyModels = NewsDao.findByCid(cid, true);
        // A null or empty result leaves newsList unchanged.
        if (newsResponseBodyModels != null && newsResponseBodyModels.size() > 0) {
            for (int i = 0; i < newsResponseBodyModels.size(); i++) {
                NewsResponseBodyModel model = newsResponseBodyModels.get(i);
                if (model.responseBody != null && model.rid != null) {


                    ArrayList<NewsCell> newsCellArrayList = new Gson().fromJson(model.responseBody.toString(), new TypeToken<ArrayList<NewsCell>>() {
                    }.getType());
                    newsList.addAll(newsCellArrayList);
                    mRid = model.rid;

                    if (newsResponseBodyModels.size() > 1 && newsCellArrayList.size() > 0 && i == 0) {
                        NewsCell newsCellSplit = new NewsCell();
                        newsCellSplit.setItem_type(StyleType.SPLIT.code);

                        newsList.add(newsCellSplit);

                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Sends categoryid, method and page; an array response records its rid, prepends the new
     * posts, broadcasts their count and caches the raw body. Every response and failure path ends
     * with onRefreshComplete and onRequestFinish.
     */
    void loadLatestNews()
    {
        try {

            RequestParams params = new RequestParams();
            params.put("categoryid", cid);
            params.put("method", dataType);

            params.put("page", String.valueOf(page));

            // Only the first request from this fragment carries isFirstDown=true.
            if (!isFirstDown) {
                isFirstDown = true;
                params.put("isFirstDown", "true");
            }

            ApiRequest.getInstance(context).getBbs(params, new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String rid, JSONObject responseBody)
                {
                    // An object body adds no rows but still ends the refresh.
                    onRefreshComplete();
                    onRequestFinish();
                }

                @Override
                public void onSuccess(String rid, JSONArray responseBody)
                {

                    // A null array body skips the finally block below. In that case the else branch
                    // ends the refresh.
                    if (responseBody != null) {
                        try {

                            // The rid is recorded before parsing, so it is kept even if parsing
                            // the body fails.
                            saveRecoidList(rid);
                            ArrayList<NewsCell> items = new Gson().fromJson(responseBody.toString(), new TypeToken<ArrayList<NewsCell>>() {
                            }.getType());

                            if (items != null) {
                                List<NewsCell> cells = removeExistingCells(items);
                                if (cells != null) {
                                    // Inserting at index 0 puts the new posts on top while keeping
                                    // their server order.
                                    newsList.addAll(0, cells);
                                    sendNewsCount(cells.size());
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // The raw response is cached only after the list update succeeds; an
                            // exception earlier skips the save, but the finally block still ends
                            // the refresh.
                            NewsDao.saveNews(new NewsResponseBodyModel(cid, rid, responseBody.toString(), DateUtils2.getTime()));
                        } catch (Exception e) {
                        } finally {
                            onRefreshComplete();
                            onRequestFinish();
                        }
                    } else {
                        onRefreshComplete();
                        onRequestFinish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse)
                {
                    // When the error body has a rid, the server error is flagged and a feedback
                    // report is built; a body without rid throws JSONException and leaves
                    // serverError as it was.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (errorResponse != null) {
                        try {
                            String rid = errorResponse.getString("rid");
                            serverError = true;
                            new FeedbackServerError(rid, String.valueOf(cid), FeedbackServerError.getExceptionMsg(throwable));
                        } catch (JSONException e) {
                        } finally {
                            onRefreshComplete();
                            onRequestFinish();
                        }
                    } else {
                        onRefreshComplete();
                        onRequestFinish();
                    }
                }
            });
        } catch (Exception e) {
            serverError = true;
            // This runs only when the request could not be queued, so no response will end the
            // refresh.
            onRefreshComplete();
            onRequestFinish();
        }
    }

    /**
     * Requests older posts with method HIS, the next stored rid as recoid and the last row's pid,
     * then appends the new posts and broadcasts their count.
     */
    private void loadHistoryNews()
    {
        try {
            RequestParams params = new RequestParams();

            params.put("categoryid", cid);
            params.put("method", "HIS");

            // Each call consumes one rid, so successive pull-ups send the rids in turn; once
            // recoidList is empty no recoid is sent.
            String currentRecoid = getRecoid();

            if (currentRecoid != null) {
                params.put("recoid", currentRecoid);

            }

            if (newsList.size() > 0) {
                // Pid of the last row, sent only when it is not null.
                String pid = newsList.get(newsList.size() - 1).pid;
                if (pid != null) {
                    params.put("pid", pid);

                }

            }

            ApiRequest.getInstance(context).getBbs(params, new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String rid, JSONObject responseBody)
                {
                    // An object body is only logged; the outer finally has already scheduled the
                    // end of the refresh.
                    Log.d("initUpData", " JSONObject responseBody");
                }

                @Override
                public void onSuccess(String rid, JSONArray responseBody)
                {

                    // mRid takes the response rid before the body is checked, so even an empty
                    // body updates it.
                    mRid = rid;

                    try {
                        if (responseBody != null) {

                            List<NewsCell> items = new ArrayList<>();
                            items = new Gson().fromJson(responseBody.toString(), new TypeToken<ArrayList<NewsCell>>() {
                            }.getType());

                            List<NewsCell> cells = removeExistingCells(items);
                            if (cells != null) {
                                newsList.addAll(cells);
                                adapter.notifyDataSetChanged();
                                sendNewsCount(cells.size());
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                        onRefreshComplete();
                        onRequestFinish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse)
                {
                    // Without an error body nothing happens here; the outer finally has already
                    // scheduled the refresh end and network check.
                    if (errorResponse != null) {
                        try {
                            String rid = errorResponse.getString("rid");

                            serverError = true;
                            new FeedbackServerError(rid, String.valueOf(cid), FeedbackServerError.getExceptionMsg(throwable));
                        } catch (JSONException e) {
                        } finally {
                            onRefreshComplete();
                            onRequestFinish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            serverError = true;
        } finally {
            // Runs as soon as the request is queued, so the refresh end and network check are
            // scheduled then and again when the response arrives.
            onRefreshComplete();
            onRequestFinish();
        }
    }

    // Drops cells whose pid is already in the list; returns the input as is when the list is empty
    List<NewsCell> removeExistingCells(List<NewsCell> items)
    {
        List<NewsCell> newItems = new ArrayList<>();
        if (newsList.size() != 0) {
            // With listed pids [a, b] and items [b, c]: b matches at j=1 and is skipped, c reaches
            // the last index without a match and is kept, giving [c]. Cells with a null pid never
            // match and are kept, and duplicates within items are not compared with each other.
            for (int i = 0; i < items.size(); i++) {
                NewsCell cell = items.get(i);

                for (int j = 0; j < newsList.size(); j++) {
                    NewsCell cell1 = newsList.get(j);
                    if (cell1.pid != null && cell.pid != null && cell1.pid.equals(cell.pid)) {
                        break;
                    }

                    if (j == newsList.size() - 1) {
                        newItems.add(cell);
                    }
                }
            }
        } else {
            // With an empty list the same input list object is returned, not a copy.
            newItems = items;
        }

        return newItems;
    }

    boolean isFirstDown = false;

    /**
     * Returns and removes the first rid in recoidList, or null when it is empty.
     */
    public String getRecoid()
    {

        String recoid = null;

        if (recoidList.size() >= 1) {

            recoid = recoidList.get(0);
            recoidList.remove(recoid);

        }

        return recoid;
    }

    void sendNewsCount(int count)
    {
        // Tells local listeners how many posts were just added, under the extra "news".
        Intent intent = new Intent("com.chehexun.action.ACTION_BBS_COUNT");
        intent.putExtra("news", count);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void onRefreshComplete()
    {

        // Ends the pull indicator after 500 ms on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override public void run()
            {
                lt_view.onRefreshComplete();
            }
        }, 500);
    }

    private void onRequestFinish()
    {
        // No active network info counts as offline.
        boolean isConnected = NetworkUtils.getInstance(getActivity()).getActiveNetworkInfo() != null;
        if (!isConnected || serverError) {

            new Handler().postDelayed(new Runnable() {
                @Override public void run()
                {

                    Intent intent = new Intent("com.chehexun.action.ACTION_NETWORK_BAD");
                    // serverError is read when the delayed runnable runs, not when it is posted.
                    intent.putExtra("server_error", serverError);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // The flag is cleared once it has been reported.
                    serverError = false;
                }
            }, 500);
        }

    }

    /**
     * Puts the rid at the front of recoidList and persists it with cid and the new list size, so
     * the third stored rid is saved with 3.
     */
    private void saveRecoidList(String rid)
    {
        recoidList.add(0, rid);

        ChxRecoid recoid = new ChxRecoid(rid, cid, recoidList.size());

        AppDataStore.getInstance(getActivity()).insertRecoid(recoid);
        recoidIndex++;

    }

}
