/*
 * Shows the car brands stored in CarBrandDao as a sectioned list, with an alphabet sidebar that
 * jumps to a letter and a search bar. The "compare" extra it receives is passed on unchanged to
 * the brand detail and search screens, so the screen later reached can tell which flow it belongs
 * to. When no brands are stored, only the header is set up and the search bar is hidden.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.ui.cars.CarBrandSectionAdapter;
import com.dm.asura.qcxdr.ui.cars.CarSearchActivity;
import com.dm.asura.qcxdr.ui.cars.CarsBrandDetailActivity;
import com.dm.asura.qcxdr.ui.view.SideBar.SideBar;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车型库中的品牌界面
 */
public class CarsBrandActivity extends MySwipeBackActivity {

	/**
	 * UI相关
	 */
	@BindView(R.id.iv_back)
	ImageView iv_back;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.lv_view)
	ListView lv_view;
	@BindView(R.id.sidebar)
	SideBar sidebar;
	@BindView(R.id.tv_dialog)
	TextView tv_dialog;
	@BindView(R.id.ll_search)
	LinearLayout ll_search;
	/**
	 * 请求数据相关
	 */
	CarBrandSectionAdapter adapter;
	List<CarBrandModel> list = null;
	public List<String> labels = new ArrayList<>();
	/**
	 * 比较界面的来源
	 */
	String compareSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cars_brand);
		compareSource = getIntent().getStringExtra("compare");
		init();
	}

	void init() {
		ButterKnife.bind(this);
		tv_title.setText(getString(R.string.lb_brand));
		// The list, the sidebar, the click handlers and the search bar are set up only when at
		// least one brand exists.
		list = CarBrandDao.findChildBrands();
		if (list != null && list.size() > 0) {
			adapter = new CarBrandSectionAdapter(this, list);
			lv_view.setAdapter(adapter);

			// Collects distinct first letters in first-seen order and skips null ones. Example:
			// brands with letters A, A, B give labels [A, B].
			for (CarBrandModel item : list) {
				if (item.bfirst_letter != null && !labels.contains(item.bfirst_letter))
					labels.add(item.bfirst_letter);
			}
			if (labels.size() > 0) {
				sidebar.setVisibility(View.VISIBLE);
				sidebar.setTextView(tv_dialog);
				sidebar.setLabels(labels);
				//设置字母导航触摸监听
				sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						//该字母首次出现的位置
						if (s != null) {
							// Maps the touched letter to the list index of the first brand in that
							// section. A result of -1 means no brand has that letter, so the list
							// does not scroll.
							int position = adapter.getPositionForSection(s.charAt(0));
							if (position != -1) {
								lv_view.setSelection(position);
							}
						}
					}
				});
			}
			lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row position indexes list directly, which matches because the adapter
					// was built from the same list.
					CarBrandModel model = list.get(position);
					if (model != null) {
						Intent intent = new Intent(CarsBrandActivity.this, CarsBrandDetailActivity.class);
						intent.putExtra("brand", model);
						intent.putExtra("compare", compareSource);
						startActivity(intent);
					}
				}
			});
			ll_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CarSearchActivity.class);
					// Passes the whole brand list to the search screen as a Serializable extra,
					// together with the compare source.
					intent.putExtra("list", (Serializable) list);
					intent.putExtra("compare", compareSource);
					startActivity(intent);
				}
			});
		} else {
			ll_search.setVisibility(View.GONE);
		}
		HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
	}

	void loadData() {
	}

	/**
	 * 返回上一界面
	 */
	@OnClick(R.id.iv_back)
	void clcikBack() {
		finish();
	}
}
