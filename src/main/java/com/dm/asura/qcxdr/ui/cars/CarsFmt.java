package com.dm.asura.qcxdr.ui.cars;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.view.SideBar.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车页: the lettered brand list with a side bar; a brand opens its series, which open the
 * series detail for the city the car tab shows.
 */
public class CarsFmt extends BaseFragment {

	View rootView;
	ListView lv_view;
	SideBar sidebar;
	TextView tv_dialog;
	CarBrandSectionAdapter adapter;
	List<CarBrandModel> list = new ArrayList<>();
	List<String> labels = new ArrayList<>();
	LocationCityModel city;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fmt_cars, null);
		lv_view = (ListView) rootView.findViewById(R.id.lv_view);
		sidebar = (SideBar) rootView.findViewById(R.id.sidebar);
		tv_dialog = (TextView) rootView.findViewById(R.id.tv_dialog);
		initView();
		// Runs on every view creation. An empty store leaves the list empty and lazyLoad retries
		// later.
		loadBrands();
		return rootView;
	}

	void initView() {
		adapter = new CarBrandSectionAdapter(getActivity(), list);
		lv_view.setAdapter(adapter);
		lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, which holds only while the list view has no
				// header rows.
				CarBrandModel model = list.get(position);
				Intent intent = new Intent(mcontext, CarsBrandDetailActivity.class);
				intent.putExtra("brand", model);
				// With no city set by the car tab, the extra is left out and the series screen
				// gets none.
				if (city != null) {
					intent.putExtra("city", city);
				}
				startActivity(intent);
			}
		});
		sidebar.setTextView(tv_dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (s != null && s.length() > 0) {
					// -1 means no brand has that letter, and the list stays where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lv_view.setSelection(position);
					}
				}
			}
		});
	}

	/**
	 * Reads the brands the app stored at start; they may arrive after the page was first shown, so
	 * an empty list is read again when the page becomes visible.
	 */
	void loadBrands() {
		List<CarBrandModel> brands = CarBrandDao.findChildBrands();
		// A null or empty read keeps the current list and labels, so a failed read never blanks a
		// filled page.
		if (brands == null || brands.size() == 0) {
			return;
		}
		list.clear();
		list.addAll(brands);
		labels.clear();
		for (CarBrandModel item : list) {
			// Labels keep first-seen order without duplicates, so the side bar follows the list's
			// letter order. Brands with no letter add no label.
			if (item.bfirst_letter != null && !labels.contains(item.bfirst_letter)) {
				labels.add(item.bfirst_letter);
			}
		}
		sidebar.setLabels(labels);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The city chosen in the car tab; it is handed on to the series screens.
	 */
	public void setCity(LocationCityModel city) {
		this.city = city;
	}

	@Override
	protected void lazyLoad() {
		// rootView is null before onCreateView. Only an empty list is reloaded, so brands read
		// once are not refreshed here.
		if (rootView != null && list.size() == 0) {
			loadBrands();
		}
	}
}
