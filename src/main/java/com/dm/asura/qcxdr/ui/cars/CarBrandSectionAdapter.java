/*
 * Fills a ListView from a list it holds by reference, so whoever owns the list must call
 * notifyDataSetChanged after changing it. getView reuses rows through a ViewHolder kept in each
 * row's tag, then sets the brand name and icon. To decide whether a row shows its letter header,
 * getView asks getPositionForSection whether this row is the first of its letter group.
 * getPositionForSection is public so a side bar can also jump to a letter. It scans from the top
 * on every call, so each row's cost grows with the list.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌列表适配器: one row per brand in list order, with the first letter shown above the first
 * brand of each letter group.
 */
public class CarBrandSectionAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Same list object the caller passed in; rows are read from it on every getView.
	 */
	List<CarBrandModel> list;

	public CarBrandSectionAdapter(Activity activity, List<CarBrandModel> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different brand once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_car_brand_section, null);
			holder.tv_first_char = (TextView) convertView.findViewById(R.id.tv_first_char);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder rides in the tag so a recycled row skips the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBrandModel model = list.get(position);
		holder.tv_name.setText(model.brand_name);
		if (!StringUtils.isEmpty(model.icon_src)) {
			ImageLoader.getInstance().displayImage(model.icon_src, holder.iv_icon, ImageOptions.getDefaultRectOptions());
		}
		// 每组首字母只在该组的第一行显示
		if (!StringUtils.isEmpty(model.bfirst_letter) && position == getPositionForSection(model.bfirst_letter.toUpperCase().charAt(0))) {
			// Example: with first letters A, A, B, row 2 gets getPositionForSection('B') == 2 and
			// shows "B", while row 1 gets 0 and stays hidden.
			holder.tv_first_char.setVisibility(View.VISIBLE);
			holder.tv_first_char.setText(model.bfirst_letter);
		} else {
			// Hidden explicitly because a recycled row may have shown a header for its previous
			// brand.
			holder.tv_first_char.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The first row whose first letter starts with the given char, or -1 when none does.
	 */
	public int getPositionForSection(int section) {
		// Linear scan in list order, so the first match is the top row of its group.
		for (int i = 0; i < getCount(); i++) {
			String letter = list.get(i).bfirst_letter;
			// Both sides are compared in upper case, so a section of 'B' matches "b" or "Bmw";
			// null or empty letters never match.
			if (letter != null && letter.length() > 0 && letter.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// Callers treat -1 as "no row for this letter" and skip scrolling.
		return -1;
	}

	class ViewHolder {
		TextView tv_first_char, tv_name;
		ImageView iv_icon;
	}
}
