/*
 * Shows the images of one category as a three-column grid and pages through them from the
 * series-images API. onCreate reads the category and the optional car detail, quote and car model
 * from the arguments, and loadImages turns them into request parameters. A swipe, startRefresh or
 * refresh sets page back to 1 and loads again, and the scroll listener asks for the next page when
 * the grid reaches its end. list, page and adapter are shared by the success handler, the scroll
 * listener and the click handler. Tapping a cell opens the image browser on the images that have a
 * URL.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.detail.CarImageItemModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.cars.detail.images.adapter.CarImagesNewAdapter;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.qcxdr.ui.view.RecyclerView.GridSpacingItemDecoration;
import com.dm.asura.qcxdr.ui.view.RecyclerView.SimpleRecycleViewItemClickListener;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarImageFragment extends BaseFragment {

    public RecyclerView rc_view;
    public SwipeRefreshLayout sr_refresh;
    /**
     * Passed to the adapter when it is built. Every change to it in this class is followed by a
     * matching notify call on the adapter.
     */
    public List<CarImageItemModel> list = new ArrayList<>();
    CarImagesNewAdapter adapter;

    CarImagesCategoryModel category;
    /**
     * The next page to request. refresh sets it to 1. The success handler raises it only after a
     * response added items, so an empty page is asked for again on the next load.
     */
    int page = 1;
    int index = 0;
    CarDetailModel carDetail;
    QuoteItemModel quote;
    CarModelModel carModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, as CarImageFragmentAdapter does.
        // Any of these four objects that is absent is read as null.
        carDetail = (CarDetailModel) getArguments().getSerializable("cardetail");
        quote = (QuoteItemModel) getArguments().getSerializable("quote");
        carModel = (CarModelModel) getArguments().getSerializable("carmodel");
        category = (CarImagesCategoryModel) getArguments().getSerializable("type");
        index = getArguments().getInt("index");
    }

    View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_car_image, null);
        initView();
        return mView;
    }

    @Override
    protected void lazyLoad() {

    }

    void initView() {
        sr_refresh = (SwipeRefreshLayout) mView.findViewById(R.id.sr_refresh);
        rc_view = (RecyclerView) mView.findViewById(R.id.rc_view);

        // initView reads mView, so it must run after the layout is inflated in onCreateView.
        sr_refresh.setColorSchemeResources(R.color.c8);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        adapter = new CarImagesNewAdapter(mcontext, list);
        rc_view.setAdapter(adapter);
        setupLayoutManager();
        // The span count 3 must match the three columns set in setupLayoutManager, or the 5 dp
        // spacing is worked out for the wrong column layout.
        rc_view.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dip2px(mcontext, 5.0F), true));
        rc_view.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int sp) {
                // With no items loaded, a tap opens nothing.
                if (list.size() > 0) {
                    List<String> urls = new ArrayList<String>();
                    List<String> names = new ArrayList<String>();
                    // Items with an empty URL are left out of both urls and names, and the clicked
                    // position is shifted to match. A missing name is added as an empty string.
                    int pos = sp;
                    // Example: the list is [a, b with empty URL, c] and the tap is at 2. One empty
                    // URL comes before it, so pos is 1, which is c in urls [a, c].
                    for (int i = 0; i < sp && i < list.size(); i++) {
                        if (StringUtils.isEmpty(list.get(i).url)) pos--;
                    }
                    for (CarImageItemModel appm : list) {
                        if (StringUtils.isEmpty(appm.url)) continue;
                        urls.add(appm.url);
                        if (!StringUtils.isEmpty(appm.source_name)) {
                            names.add(appm.source_name);
                        } else {
                            names.add("");
                        }
                    }
                    ShowImageFromWebActivity.showImageBrowser(mcontext, view, pos, urls, names);
                }
            }

            @Override
            public void onItemLongClick(View view, int sp) {

            }

            @Override
            public void onItemDoubleClick(View view, int sp) {

            }
        }));

    }

    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Called from initView and again from setCarModel, so the grid and the paging listener are
     * rebuilt together.
     */
    void setupLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(mcontext, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int index) {
                // Every item takes one of the three cells, so no cell spans a full row.
                return 1;
            }
        });
        rc_view.setLayoutManager(manager);
        // Each call replaces the previous scroll listener on the same RecyclerView. With an empty
        // list, reaching the end only stops the spinner, because there is no first page to follow.
        if (scrollListener != null) rc_view.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                if (list.size() == 0) {
                    stopRefresh();
                } else {
                    // Uses the current page field, which the last successful load has already
                    // moved past the pages shown.
                    loadImages();
                }
            }
        };
        rc_view.addOnScrollListener(scrollListener);
    }

    /**
     * Changes the model that the next requests take spec_code from and rebuilds the layout. It
     * neither clears the shown images nor reloads them; clearImages and refresh do that.
     */
    void setCarModel(CarModelModel carModel) {
        this.carModel = carModel;
        setupLayoutManager();
    }

    public void clearImages() {
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void startRefresh() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The 500 ms delay comes before the spinner shows
        // and the load starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sr_refresh.setRefreshing(true);
                refresh();
            }
        }, 500);
    }

    public void startRefreshIfEmpty() {
        // A tab that already holds images is not requested again.
        if (list.size() == 0) startRefresh();
    }

    public void refresh() {
        // Page 1 makes the success handler clear the old items before adding the new ones.
        page = 1;
        loadImages();
    }

    void loadImages() {
        // Both early exits stop the spinner, so a refresh started by a swipe or by startRefresh
        // does not spin forever.
        if (!NetworkUtils.isNetworkConnected(mcontext)) {
            DialogUtils.showToastLow(mcontext, mcontext.getString(R.string.lb_network_bad));
            stopRefresh();
            return;
        }
        if (category == null || category.code == null) {
            DialogUtils.showToastLow(mcontext, mcontext.getString(R.string.lb_request_fail));
            stopRefresh();
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Precedence: a car model gives spec_code from its pid, with series_code from the car
        // detail if there is one. Otherwise the car detail gives series_code only, and otherwise
        // the quote gives both. With none of them only img_type, page and specimg_ver are sent.
        if (carModel != null) {
            if (carDetail != null) requestParams.put("series_code", carDetail.series_code);
            requestParams.put("spec_code", carModel.pid);
        } else if (carDetail != null) {
            requestParams.put("series_code", carDetail.series_code);
        } else if (quote != null) {
            requestParams.put("series_code", quote.series_code);
            requestParams.put("spec_code", quote.spec_code);
        }
        requestParams.put("img_type", category.code);
        requestParams.put("page", page);
        RegisterModel model = RegisterDao.findByKeyCode(RegisterModel.keyCode_SPEC_IMG_V1001);
        requestParams.put("specimg_ver", model != null ? model.keyValue : "1.0.0.0");
        ApiRequest.getInstance(mcontext).getSeriesImages(requestParams, new JsonApiResponseHandler(mcontext) {
            @Override
            public void onSuccess(String apiName, JSONObject result) {
                // Only a result that holds an images object changes the list.
                if (result != null && !result.isNull("images")) {
                    try {
                        // Example: 30 items are shown, so range 0 to 30 is reported removed before
                        // the first page's items are added.
                        if (page == 1) {
                            int size = list.size();
                            list.clear();
                            adapter.notifyItemRangeRemoved(0, size);
                        }
                        JSONObject images = result.getJSONObject("images");
                        // The images object is keyed by the category code. A missing key or an
                        // empty array adds nothing and leaves page unchanged.
                        if (!images.isNull(category.code)) {
                            JSONArray array = images.getJSONArray(category.code);
                            if (array.length() > 0) {
                                int size = list.size();
                                List<CarImageItemModel> listTemp = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    listTemp.add(CarImageItemModel.fromJson(array.getJSONObject(i).toString()));
                                }
                                list.addAll(listTemp);
                                page++;
                                // Example: with 30 items already shown and 15 parsed, insertion is
                                // reported at position 30 for 15 items.
                                adapter.notifyItemRangeInserted(size, listTemp.size());
                            }
                        }
                        stopRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadError();
                    }
                }
            }

            @Override
            public void onSuccess(String apiName, JSONArray result) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Lets the base handler run its own failure handling first, then shows the error
                // and stops the spinner.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadError();
            }
        });
    }

    void loadError() {
        // The fragment's own getString throws when the fragment is not attached, so the try keeps
        // a late response from crashing. The toast and the spinner stop are then skipped.
        try {
            DialogUtils.showToastLow(mcontext, getString(R.string.lb_request_fail));
            stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRefresh() {
        // sr_refresh is null until initView runs. The 500 ms delay matches the one in
        // startRefresh.
        if (sr_refresh != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sr_refresh.setRefreshing(false);
                }
            }, 500);
        }
    }
}
