/*
 * Shows a pull-to-refresh, endlessly scrolling list of quote items for one quote type and city,
 * loaded page by page through getReducedCars. setCity calls resetList, which clears the items and
 * paging state and installs the layout manager and the scroll listener, so it must run after
 * onCreateView has called initView. refresh puts unseen items in front of the current ones, and
 * loadMore adds them at the end and advances pageIndex. Both feed updateList, which rewrites the
 * list instance the adapter also holds. Local broadcasts report cache updates, new-item counts,
 * network errors and the end of loading.
 */
package com.dm.asura.qcxdr.ui.quote;

import android.content.Context;
import android.content.Intent;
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

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.qcxdr.ui.quote.adapter.QuoteNewAdapter;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteFragment extends BaseFragment{

    /**
     * Pull-to-refresh spinner; autoRefresh starts it and finishRefresh hides it after a 500 ms
     * delay.
     */
    public SwipeRefreshLayout sr_refresh;

    public RecyclerView rc_view;
    public QuoteTypeModel quoteType;
    public LocationCityModel city;
    /**
     * The adapter holds this same instance, so every change to it must be followed by
     * notifyDataSetChanged, as updateList and resetList do.
     */
    public List<QuoteItemModel> list = new ArrayList<>();
    /**
     * pids of the items already shown, used to drop repeats from later responses; only resetList
     * empties it.
     */
    public List<String> pids = new ArrayList<>();
    public QuoteNewAdapter adapter;

    View rootView;
    /**
     * Set once the root view is inflated; lazyLoad returns early until both this and isVisible are
     * true.
     */
    public boolean isPrepared = false;

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a QuoteTypeModel under "type"; its
        // keyValue is sent as series_level and also picks the response array to read.
        quoteType = (QuoteTypeModel) getArguments().getSerializable("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached, so a second onCreateView returns the same view tree without
        // running initView again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.quote_fragment, null);
            isPrepared = true;
            lazyLoad();
            initView();
        }

        return rootView;
    }

    /**
     * Binds the views, builds the adapter over the shared list and wires pull-to-refresh and row
     * taps; the layout manager is set later by resetList.
     */
    public void initView() {
        sr_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh);
        rc_view = (RecyclerView) rootView.findViewById(R.id.rc_view);

        adapter = new QuoteNewAdapter(mcontext, list);
        rc_view.setAdapter(adapter);

        sr_refresh.setColorSchemeResources(R.color.c8);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        adapter.setmOnItemClickListener(new QuoteNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position comes from the adapter's last bind and the list may have changed
                // since, so it is checked before use.
                if(position < list.size() && position >= 0) {
                    QuoteItemModel quote = list.get(position);

                    Intent intent = new Intent(mcontext, QuoteDetailActivity.class);
                    intent.putExtra("quote", quote);
                    // city is null here until setCity has been called.
                    intent.putExtra("city", city);
                    mcontext.startActivity(intent);
                }
            }
        });
    }

    /**
     * A null argument keeps the current contents but still notifies the adapter; pids then gains
     * every non-empty pid not yet recorded, so a later response that repeats these items is
     * filtered out.
     */
    public void updateList(List<QuoteItemModel> _list) {
        if(_list != null) {
            list.clear();
            list.addAll(_list);
        }

        adapter.notifyDataSetChanged();

        for(QuoteItemModel model : list) {
            if(!StringUtils.isEmpty(model.pid) && !pids.contains(model.pid)) {
                pids.add(model.pid);
            }
        }
    }

    /**
     * Changing city discards all loaded items and resets paging; no request is made here, so the
     * caller must call refresh or autoRefresh.
     */
    public void setCity(LocationCityModel city) {
        this.city = city;
        resetList();
    }

    /**
     * =========================== 加载数据部分 ========================
     */

    int pageBase;
    /**
     * The next page number is pageIndex + pageBase. Both start at 1, so the first load-more asks
     * for page 2, and each non-empty load-more raises pageIndex by one.
     */
    public int pageIndex;
    boolean isRefresh;

    /**
     * Uses rc_view and adapter, so initView must have run. Each call adds a new
     * EndlessRecyclerOnScrollListener that calls loadMore.
     */
    void resetList() {
        pageBase = 1;
        pageIndex = 1;
        isRefresh = true;
        list.clear();
        pids.clear();
        adapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rc_view.setLayoutManager(layoutManager);
        rc_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                QuoteFragment.this.loadMore();
            }
        });
    }

    /**
     * Cleared on each parsed response; sendDataCountBroadcast sends nothing while it is true.
     */
    public boolean hasLoadError;
    /**
     * A refresh always requests page 1 and places the unseen items above the existing ones.
     */
    public void refresh() {
        isRefresh = true;
        loadData();
    }

    /**
     * With nothing loaded there is no last item to page after, so only the loading state is ended.
     */
    void loadMore() {
        if(list.size() > 0) {
            isRefresh = false;
            loadData();
        } else {
            finishRefresh();
        }
    }

    /**
     * Number of unseen items in the last parsed response; the delayed count broadcast reports it.
     */
    int newItemCount = 0;
    void loadData() {
        // Without network a toast is shown and the refresh spinner is stopped.
        if(!NetworkUtils.isNetworkConnected(mcontext)) {
            DialogUtils.showToastLow(mcontext, getString(R.string.lb_network_bad));
            finishRefresh();
            return;
        }

        RequestParams params = new RequestParams();
        if(city != null) {
            if(city.code != null) {
                params.put("area_id", city.code);
            }
            if(city.name != null) {
                params.put("area_name", city.name);
            }
        }

        if(quoteType != null && quoteType.keyValue != null) {
            params.put("series_level", quoteType.keyValue);
        }

        // Refresh asks for page 1. Load-more asks for pageIndex + pageBase and sends the last
        // item's pid; with pageIndex 1 and pageBase 1 that is page 2, then page 3 after a
        // non-empty result.
        int index = 1;
        if(!isRefresh) {
            index = pageIndex + pageBase;
            if(list.size() > 0) {
                QuoteItemModel item = list.get(list.size() - 1);
                if(item.pid != null) {
                    params.put("last_pid", item.pid);
                }
            }
        }
        params.put("page", index);

        // Only a JSON object body is handled; the array callback ignores its input.
        ApiRequest.getInstance(mcontext).getReducedCars(params, new JsonApiResponseHandler(mcontext) {

            @Override
            public void onSuccess(String response, JSONArray json) {}
            @Override
            public void onSuccess(String response, JSONObject json) {
                try {
                    if(json != null) {
                        List<QuoteItemModel> _list = new ArrayList<>();

                        // Expected shape: reduce_cars is an object whose key equal to
                        // quoteType.keyValue holds an array of items. A null quoteType throws
                        // here, and the catch below turns that into a load error.
                        if(!json.isNull("reduce_cars")) {
                            JSONObject carList = json.getJSONObject("reduce_cars");
                            if(carList != null && !carList.isNull(quoteType.keyValue)) {
                                JSONArray arr = carList.getJSONArray(quoteType.keyValue);
                                if(arr != null) {
                                    for(int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        QuoteItemModel item = QuoteItemModel.fromJson(obj.toString());
                                        // Items that fail to parse, have no pid or were already
                                        // seen are dropped; pids is not updated inside this loop.
                                        if(item != null && item.pid != null && !pids.contains(item.pid)) {
                                            _list.add(item);
                                        }
                                    }
                                }
                            }
                        }

                        newItemCount = _list.size();
                        hasLoadError = false; //重置出错字段

                        // Example: with list [A,B] and a response [C,A], _list is [C]. A refresh
                        // gives [C,A,B]; a load-more gives [A,B,C] and raises pageIndex. An empty
                        // result leaves the list and pageIndex unchanged.
                        if(_list.size() > 0) {
                            if(isRefresh) {
                                _list.addAll(list);
                            } else {
                                pageIndex ++;
                                list.addAll(_list);
                                _list.clear();
                                _list.addAll(list);
                            }

                            // The cache broadcast follows updateList so it carries the merged
                            // list.
                            updateList(_list);
                            sendCacheUpdateBroadcast();

                            // The new-item count is broadcast 500 ms later, and only after a
                            // refresh that found new items.
                            if(isRefresh) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendDataCountBroadcast();
                                    }
                                }, 500);
                            }
                        }

                        // Ends the loading state whether or not new items arrived.
                        finishRefresh();
                    }
                } catch (Exception e) {
                    // Any parse or merge exception is treated like a network failure.
                    e.printStackTrace();
                    onLoadError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The super call runs first, then the error broadcast is sent and the spinner is
                // stopped.
                onLoadError();
            }
        });
    }

    /**
     * =========================== 刷新逻辑 ========================
     */
    public void autoRefresh() {
        // Only an empty list triggers it; after 500 ms the spinner is shown and a page-1 request
        // is made.
        if(list.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sr_refresh.setRefreshing(true);
                    refresh();
                }
            }, 500);
        }
    }

    /**
     * Sends newItemCount unless hasLoadError is set.
     */
    public void sendDataCountBroadcast() {
        if(!hasLoadError) {
            Intent intent = new Intent("com.chehexun.action.ACTION_QUOTE_DATA_COUNT");
            intent.putExtra("count", newItemCount);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
        }
    }

    /**
     * Stops the spinner and tells listeners the load failed; the items already shown are kept.
     */
    void onLoadError() {
        finishRefresh();

        Intent intent = new Intent("com.chehexun.action.ACTION_QUOTE_NET_ERROR");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * The whole current list and the quote type are sent, so receivers can cache what this type
     * shows.
     */
    void sendCacheUpdateBroadcast() {
        Intent intent = new Intent("com.chehexun.action.ACTION_QUOTE_CACHE_DATA_UPDATE");
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("type", quoteType);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * The spinner is hidden after 500 ms, but the finish-animation broadcast goes out at once.
     */
    void finishRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sr_refresh.setRefreshing(false);
            }
        }, 500);

        sendFinishAnimBroadcast();
    }

    void sendFinishAnimBroadcast() {
        Intent intent = new Intent("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }
}
