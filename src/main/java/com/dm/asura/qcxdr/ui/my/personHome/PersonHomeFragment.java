/*
 * One pager page that shows a list of NewsCell items fetched with getFollowAsks (fType "follow",
 * page 1) through an AnswersAdapter in a RecyclerView. No data loads on its own: lazyLoad is
 * empty, and the owning pager calls loadNetDataIfEmpty, which posts loadNetData after a delay. The
 * list is passed to the adapter by reference, so the success handler refills that same object and
 * notifies the adapter. In the shown code the SwipeRefreshLayout serves only as a loading spinner,
 * turned on before the request and off on every reply path.
 */
package com.dm.asura.qcxdr.ui.my.personHome;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.adapter.AnswersAdapter;
import com.dm.asura.qcxdr.ui.view.RecyclerView.FullyLinearLayoutManager;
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

public class PersonHomeFragment extends BaseFragment {
    View rootView;
    @BindView(R.id.rc_view)
    RecyclerView rc_view;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    AnswersAdapter answersAdapter;
    /**
     * The same instance is held by the adapter. Replace its contents in place, never the
     * reference, or the adapter stops seeing updates.
     */
    List<NewsCell> list = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so binding and adapter setup run once per fragment instance
        // even when the view is requested again.
        if(rootView==null){
            rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_home,null);
            init();
        }
        return rootView;
    }
    void init(){
        ButterKnife.bind(this,rootView);

        answersAdapter=new AnswersAdapter(getActivity(),mApp,list);
        rc_view.setAdapter(answersAdapter);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        rc_view.setLayoutManager(layoutManager);
    }
    public void loadNetDataIfEmpty(){
        // A load happens only while the list is empty. After one successful non-empty load, later
        // page selections do nothing.
        if(list.size()<=0){
            // The Handler uses the calling thread's looper. After 500 ms loadNetData touches
            // sr_refresh, so the view must have been created and bound by then.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNetData();
                }
            },500);
        }
    }
    public void loadNetData(){
        // Without a network a toast is shown and the spinner is never started.
        if(NetworkUtils.isNetworkConnected(mcontext)){
            sr_refresh.setRefreshing(true);

            RequestParams params=new RequestParams();
            params.add("fType","follow");
            // Always page 1. Each successful load replaces the list contents in place.
            params.add("page","1");
            ApiRequest.getInstance(mcontext).getFollowAsks(params, new JsonApiResponseHandler(mcontext){
                @Override
                public void onSuccess(String tags, JSONObject response) {

                }

                @Override
                public void onSuccess(String tags, JSONArray data) {
                    // A null array only stops the spinner.
                    if(data!=null){
                        Gson gson = new Gson();
                        ArrayList<NewsCell> result = gson.fromJson(data.toString(), new TypeToken<ArrayList<NewsCell>>() {
                        }.getType());
                        // An empty result keeps the previous items on screen instead of clearing
                        // them.
                        if(result.size()>0){
                            list.clear();
                            list.addAll(result);
                            answersAdapter.notifyDataSetChanged();
                        }
                        stopRefreshing();
                    }else{
                        stopRefreshing();
                    }

                }

                @Override
                public void onFailure(int errorCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // On failure the list is left as it was and only the spinner stops.
                    super.onFailure(errorCode, headers, throwable, errorResponse);
                    stopRefreshing();
                }
            });
        }else{
            DialogUtils.showToastLow(mcontext,getString(R.string.lb_network_bad));
        }
    }
    void stopRefreshing(){
        sr_refresh.setRefreshing(false);
    }


    @Override
    protected void lazyLoad() {
    }
}
