/*
 * Shows a brand header with its icon and name, asks the API for the brand's factories by
 * brand_code, and lists the result in a pinned-section list through CarsBrandDetailAdapter.
 * Tapping a row of type 0 opens the car detail screen, with the optional "city" extra. If a
 * "compare" string was passed in, it opens the comparison screen with that string instead. Without
 * a "brand" extra no header is filled and no request is sent.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarFactoryModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.cars.compare.CarsCompareCarModelActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车系详情界面
 */

public class CarsBrandDetailActivity extends MySwipeBackActivity {


    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_head)
    CircleImage iv_head;
    @BindView(R.id.lt_view)
    PinnedSectionListView lt_view;
    @BindView(R.id.tv_name)
    TextView tv_name;

    /**
     * Factories parsed from the response; it is filled only in loadData's success callback and
     * always appended to.
     */
    List<CarFactoryModel> list = new ArrayList<>();
    CarsBrandDetailAdapter factoryAdapter;
    CarBrandModel brand;
    /**
     * Null selects the detail screen on a row tap; any other value selects the comparison screen
     * and is passed along to it.
     */
    String compareFlag = null;
    Context context;
    /**
     * Optional and passed only to the detail screen, never to the comparison screen.
     */
    LocationCityModel city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.act_cars_branddetail);
        brand = (CarBrandModel) getIntent().getSerializableExtra("brand");
        compareFlag = getIntent().getStringExtra("compare");
        city = (LocationCityModel)getIntent().getSerializableExtra("city");
        // init binds the views before loadData, so the request callback can set the adapter on a
        // bound list.
        init();
        loadData();
    }

    void init() {
        ButterKnife.bind(this);
        tv_title.setText(R.string.lb_select_carseries);
        if (brand != null) {

            // The icon loads only when icon_src is non-null, using the rectangular display
            // options.
            if (brand.icon_src != null) {
                ImageLoader.getInstance().displayImage(brand.icon_src, iv_head, ImageOptions.getRectOptions());
            }
            if (brand.brand_name != null) {
                tv_name.setText(brand.brand_name);

            }
        }

        lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows come from factoryAdapter.items, not from list; no rows are shown, and so
                // none can be tapped, until the response has set factoryAdapter.
                CarDetailModel carDetailModel = factoryAdapter.items.get(i);
                if (carDetailModel != null) {

                    // Only rows of type 0 open a screen; taps on other row types do nothing.
                    if (carDetailModel.type == 0) {

                        // A null compareFlag opens car details; any non-null value starts a
                        // comparison with the same flag.
                        if (compareFlag == null) {
                            Intent intent = new Intent(context, CarsDetailActivity.class);
                            intent.putExtra("model", carDetailModel);
                            if (city != null){
                                intent.putExtra("city", city);
                            }
                            startActivity(intent);
                        } else {
                            //车型比较
                            Intent intent = new Intent(context, CarsCompareCarModelActivity.class);
                            intent.putExtra("model", carDetailModel);
                            intent.putExtra("compare", compareFlag);

                            startActivity(intent);
                        }

                    }

                }

            }
        });

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }


    /**
     * Without a brand this method sends nothing, and the list stays without an adapter.
     */
    void loadData() {

        if (brand != null) {
            RequestParams params = new RequestParams();

            // brand_code is sent as its string form under the "brand_code" parameter.
            params.put("brand_code", String.valueOf(brand.brand_code));
            ApiRequest.getInstance(this).findFactory(params, new JsonApiResponseHandler(context) {
                @Override
                public void onSuccess(String result, JSONArray response) {

                    // Each array element is turned back into a JSON string, parsed by
                    // CarFactoryModel.fromJson, and skipped if null; the adapter is built once,
                    // after the loop.
                    if (response != null) {
                        // An exception while parsing skips the adapter creation, so the list stays
                        // empty.
                        try {
                            for (int i = 0; i < response.length(); i++) {

                                CarFactoryModel model = CarFactoryModel.fromJson(response.getJSONObject(i).toString());
                                if (model != null) {
                                    list.add(model);
                                }
                            }

                            factoryAdapter = new CarsBrandDetailAdapter(CarsBrandDetailActivity.this, list);
                            lt_view.setAdapter(factoryAdapter);
                        } catch (Exception ex) {

                        }
                    }
                }

                // A response that is an object instead of an array is ignored, so only array
                // responses fill the list.
                @Override
                public void onSuccess(String result, JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The base handler runs first, then a toast reports that the request failed.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    DialogUtils.showToastLow(context, getString(R.string.lb_request_fail));
                }
            });
        }
    }

}
