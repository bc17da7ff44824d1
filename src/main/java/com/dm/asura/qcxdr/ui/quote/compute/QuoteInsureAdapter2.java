/*
 * Renders one row per insurance or cost item: a title, a subtitle that is hidden when empty, and a
 * price shown as a whole number with thousands grouping. Each row view is inflated once, and its
 * three text views are cached in a holder kept in the view's tag. Reused rows then skip the
 * lookups.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.compute.QuoteInsureModel;
import com.dm.asura.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class QuoteInsureAdapter2 extends BaseAdapter {
	Context context;
	List<QuoteInsureModel> list;
	QuoteItemModel quoteItem;

	public QuoteInsureAdapter2(Context context, List<QuoteInsureModel> list,
			QuoteItemModel quoteItem) {
		this.context = context;
		this.list = list;
		this.quoteItem = quoteItem;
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
		InsureViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its views are looked up once. Otherwise the holder comes back from the tag set
		// below.
		if (convertView == null) {
			holder = new InsureViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_compute_mustpay, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_subtitle = (TextView) convertView
					.findViewById(R.id.tv_subtitle);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (InsureViewHolder) convertView.getTag();
		}
		QuoteInsureModel model = list.get(position);
		if (!StringUtils.isEmpty(model.title)) {
			holder.tv_title.setText(model.title);
		}
		// Visibility is set in both branches so that a recycled row never keeps the subtitle state
		// of the row it showed before.
		if (!StringUtils.isEmpty(model.subTit)) {
			holder.tv_subtitle.setText(model.subTit);
			holder.tv_subtitle.setVisibility(View.VISIBLE);
		} else {
			holder.tv_subtitle.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(model.price)) {
			// The ",###" pattern groups thousands and drops the fraction by rounding. For example
			// "3500" shows as "3,500" and "12345.6" as "12,346". A price that is not numeric makes
			// Double.valueOf throw NumberFormatException.
			holder.tv_price.setText(new DecimalFormat(",###").format(Double
					.valueOf(model.price)));
		} else {
			// A null or empty price is shown as "0" rather than left blank.
			holder.tv_price.setText("0");
		}
		return convertView;
	}

	class InsureViewHolder {
		TextView tv_title;
		TextView tv_subtitle;
		TextView tv_price;
	}
}
