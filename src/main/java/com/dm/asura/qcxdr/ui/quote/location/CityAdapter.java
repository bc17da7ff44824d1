/*
 * Turns a list of city models into list rows, each showing the city name and, on the first row of
 * its letter group, a letter heading. getView decides whether a row starts its group by passing
 * the row's first letter character from getSectionForPosition to getPositionForSection, which
 * finds the first row whose upper-cased letter starts with that character; the heading shows only
 * when that row is the current one. The list is held by reference, so a caller that changes it
 * must call notifyDataSetChanged.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.utils.StringUtils;

import java.util.List;

/**
 * 城市适配器 ,这里我只用了listview，顶部的汉字我通过字符串首字母对比来实现，不需要在另外做条目
 */
public class CityAdapter extends BaseAdapter {
	Context context;
	List<LocationCityModel> list;

	public CityAdapter(Context context, List<LocationCityModel> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated and its text views cached in a ViewHolder tag only when there is no
		// recycled view to reuse; a recycled view hands back its cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_quote_location,
					null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.firstChar = (TextView) convertView.findViewById(R.id.tv_first_char);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置数据
		LocationCityModel model = list.get(position);
		if (!StringUtils.isEmpty(model.name)){
			holder.tv_title.setText(model.name);
		}
		// Heading only on a group's first row: with letters A, A, B, rows 0 and 2 show A and B,
		// while row 1 finds row 0 as its group's start and hides the heading. GONE is set
		// explicitly because a recycled view may still show one.
		if (model.letter != null && position == getPositionForSection(getSectionForPosition(position))) {
			holder.firstChar.setVisibility(View.VISIBLE);
			holder.firstChar.setText(model.letter);
		} else {
			holder.firstChar.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, firstChar; //标题，首字母汉字
	}

	/**
	 * Linear scan from the top that returns the first match, or -1 when nothing matches or the
	 * list is empty.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).letter;
			if (null != sortStr && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Returns the character code of the row's letter, e.g. 'B' gives 66; the letter must be
	 * non-null and non-empty.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).letter.charAt(0);
	}

}
