/*
 * Fetches the car models of one series, whose code comes in the "model" extra, and shows them in a
 * pinned-section list. When a selectable model is tapped and a compare source was passed, it
 * reopens the screen named by that source and broadcasts the model, so CarCompareAddActivity's
 * receiver can insert it and mark it selected. Without the extra no request is made. Without a
 * compare source, taps do nothing.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.ui.quote.compute.QuoteComputeActivity;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型对比选车界面
 */
public class CarsCompareCarModelActivity extends MySwipeBackActivity {

	//UI相关
	@BindView(R.id.lt_view)
	PinnedSectionListView lt_view;
	@BindView(R.id.ll_left)
	LinearLayout ll_left;
	@BindView(R.id.tv_title)
	TextView tv_title;
	//数据相关
	CarDetailModel carDetail;
	CarSeriesSectionAdapter adapter;
	List<CarSeriesDetailModel> list = new ArrayList<>();
	String compareSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cars_compare_carmodel);
		// Either extra may be missing. loadData then skips the request, or the item clicks have no
		// effect.
		carDetail = (CarDetailModel) getIntent().getSerializableExtra("model");
		compareSource = getIntent().getStringExtra("compare");
		init();
		loadData();
		// If the immersive status bar is not applied, the title gets 9dp top and bottom margins
		// instead.
		if (!StatusBarUtils.setImmersiveStatusBar(this, true)) {
			if (tv_title != null) {
				// 设置布局
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_title
						.getLayoutParams();
				layoutParams.setMargins(0,
						DensityUtils.dp2px(mContext, 9), 0,
						DensityUtils.dp2px(mContext, 9));
				tv_title.setLayoutParams(layoutParams);
			}
		}
	}

	void init() {
		ButterKnife.bind(this);
	}

	/**
	 * 从接口获取车系数据
	 */
	void loadData() {
		if (carDetail != null) {
			RequestParams params = new RequestParams();
			params.put("series_code", carDetail.series_code);
			// Only the JSONArray form of success builds the list. The JSONObject form does
			// nothing.
			ApiRequest.getInstance(mContext).getSeriesList(params, new JsonApiResponseHandler(mContext) {
				@Override
				public void onSuccess(String httpMsg, JSONArray object) {
					if (object != null) {
						try {
							// Entries that parse to null are skipped. Any exception stops parsing
							// and is logged, and then neither the list nor the empty toast is
							// shown.
							for (int index = 0; index < object.length(); index++) {
								JSONObject jsonObject = object.getJSONObject(index);
								if (jsonObject != null) {
									CarSeriesDetailModel model = CarSeriesDetailModel.fromJson(jsonObject.toString());
									if (model != null) {
										list.add(model);
									}
								}
							}
							// The adapter is created only once the list holds at least one model.
							// Otherwise an "empty" toast is shown.
							if (list.size() > 0) initListView();
							else DialogUtils.showToastLow(CarsCompareCarModelActivity.this, getString(R.string.lb_car_compare_carmodel_empty));

						} catch (Exception e) {
							Log.e("出错", String.valueOf(e.getMessage()));
						}
					}
				}

				@Override
				public void onSuccess(String httpMsg, JSONObject httpObj) {
				}

				@Override
				public void onFailure(int httpCode, Header[] s, Throwable e, JSONObject jsonObject) {
					super.onFailure(httpCode, s, e, jsonObject);
					DialogUtils.showToastLow(CarsCompareCarModelActivity.this, getString(R.string.lb_request_fail));
				}
			});
		}
	}

	void initListView() {
		adapter = new CarSeriesSectionAdapter(this, list, null);
		lt_view.setAdapter(adapter);
		lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The model is taken from adapter.items rather than list, and only items with type
				// 0 are acted on.
				CarModelModel model = adapter.items.get(position);
				if (compareSource != null && model != null && model.type == 0) {
					// Sets series_name from the series record before the model is broadcast and
					// saved by the receiver.
					model.series_name = carDetail.series_name;
					// The source is matched against CarCompareAddActivity.TAG or the literal class
					// names. An unmatched source still sends the broadcast but starts no screen.
					if (compareSource.equals(CarCompareAddActivity.TAG)) {
						Intent backintent = new Intent(CarsCompareCarModelActivity.this, CarCompareAddActivity.class);
						startActivity(backintent);
					} else if (compareSource.equals("CarCompareActivity")) {
						Intent backintent = new Intent(CarsCompareCarModelActivity.this, CarCompareActivity.class);
						startActivity(backintent);
					} else if (compareSource.equals("QuoteComputeActivity")) {
						Intent backintent = new Intent(CarsCompareCarModelActivity.this, QuoteComputeActivity.class);
						startActivity(backintent);
					}
					//发送广播进行车型添加并选中的通知
					Intent intent = new Intent("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR");
					intent.putExtra("model", model);
					LocalBroadcastManager.getInstance(CarsCompareCarModelActivity.this).sendBroadcast(intent);
				}
			}
		});
	}

	@OnClick(R.id.ll_left)
	void clickLeft() {

		ll_left.setVisibility(View.INVISIBLE);
		finish();
	}
}
