/*
 * Renders one row per dealer quote. Each row shows an optional tag, the dealer name, a bare price,
 * a struck-through reference price, and a rise or fall label. It also shows an address, sales
 * range, sales area and rate conditions, and any of these collapses when its text is empty. Every
 * price is appended with the R.string.lb_wan unit text. Rows follow the holder pattern: views are
 * inflated and looked up once, then recovered from the view's tag when the list recycles a row.
 */
package com.dm.asura.qcxdr.ui.quote.detail;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.utils.StringUtils;

import java.util.List;

public class DealerListAdapter extends BaseAdapter {
	Context context;
	List<QuoteDealersModel> dealers;

	public DealerListAdapter(Context context, List<QuoteDealersModel> dealers) {
		this.context = context;
		this.dealers = dealers;
	}

	@Override
	public int getCount() {
		return dealers.size();
	}

	@Override
	public Object getItem(int position) {
		return dealers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealerViewHolder holder;
		// Only a fresh row is inflated and scanned for its nine text views. A recycled row returns
		// its cached holder from the tag.
		if (convertView == null) {
			holder = new DealerViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_quote_detail, null);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_seller = (TextView) convertView
					.findViewById(R.id.tv_seller);
			holder.tv_price1 = (TextView) convertView
					.findViewById(R.id.tv_price1);
			holder.tv_price2 = (TextView) convertView
					.findViewById(R.id.tv_price2);
			holder.tv_price3 = (TextView) convertView
					.findViewById(R.id.tv_price3);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_sale_range = (TextView) convertView
					.findViewById(R.id.tv_sale_range);
			holder.tv_sale_area = (TextView) convertView
					.findViewById(R.id.tv_sale_area);
			holder.tv_condition = (TextView) convertView
					.findViewById(R.id.tv_condition);
			convertView.setTag(holder);
		} else {
			holder = (DealerViewHolder) convertView.getTag();
		}
		QuoteDealersModel model = dealers.get(position);
		// The tag label shows only when the dealer has character text, and it is hidden otherwise
		// so that a reused row does not keep an old tag.
		if (!StringUtils.isEmpty(model.character)) {
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(model.character);
		} else {
			holder.tv_tag.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(model.dealer_name)) {
			holder.tv_seller.setText(model.dealer_name);
		}
		// Prices are doubles printed with String.valueOf, so a value of 12.5 shows as "12.5"
		// followed by the lb_wan text, and 12 shows as "12.0".
		holder.tv_price1.setText(String.valueOf(model.bare_price)
				+ context.getString(R.string.lb_wan));
		holder.tv_price2.setText(String.valueOf(model.ref_price)
				+ context.getString(R.string.lb_wan));
		// setPaintFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is passed along with the
		// strike-through to keep the text smooth.
		holder.tv_price2
				.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// The sign of reduce_price picks the label. A positive value such as 1.2 shows "升1.2" and
		// then the unit. A zero or negative value shows "降" with the absolute value: -0.8 gives
		// "降0.8", and 0 gives "降0.0".
		if (model.reduce_price > 0) {
			holder.tv_price3.setText("升" + String.valueOf(model.reduce_price)
					+ context.getString(R.string.lb_wan));
		} else {
			holder.tv_price3.setText("降"
					+ String.valueOf(Math.abs(model.reduce_price))
					+ context.getString(R.string.lb_wan));
		}

		// Each optional field below sets its visibility in both branches, because a recycled row
		// may have come from a dealer that had the field, or lacked it.
		if (!StringUtils.isEmpty(model.address)) {
			holder.tv_address.setText(model.address);
			holder.tv_address.setVisibility(View.VISIBLE);
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(model.sale_range)) {
			holder.tv_sale_range.setVisibility(View.VISIBLE);
			holder.tv_sale_range.setText(model.sale_range);
		} else {
			holder.tv_sale_range.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(model.sale_area)) {
			holder.tv_sale_area.setVisibility(View.VISIBLE);
			holder.tv_sale_area.setText(model.sale_area);
		} else {
			holder.tv_sale_area.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(model.rates_conditions)) {
			holder.tv_condition.setText(model.rates_conditions);
			holder.tv_condition.setVisibility(View.VISIBLE);
		} else {
			holder.tv_condition.setVisibility(View.GONE);
		}
		return convertView;
	}

	class DealerViewHolder {
		TextView tv_tag;
		TextView tv_seller;
		TextView tv_price1;
		TextView tv_price2;
		TextView tv_price3;
		TextView tv_address;

		TextView tv_sale_range;
		TextView tv_sale_area;
		TextView tv_condition;

	}
}
