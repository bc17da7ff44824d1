/*
 * Binds a list of quote items to rows of a list view, reusing row views through a holder kept in
 * each row's tag. For each row, getView fills the series icon, spec name, three prices and the
 * first dealer's name and sale area, then stores the item in the tag of three action areas.
 * Tapping one of those areas reads the item back from the tag and starts the images, configuration
 * or compute screen, passing the item under the "quote" extra.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.cars.detail.config.CarConfigActivity;
import com.dm.asura.qcxdr.ui.cars.detail.images.CarImagesActivity;
import com.dm.asura.qcxdr.ui.quote.compute.QuoteComputeActivity;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuoteAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held as passed, not copied; getCount, getItem and getView read it directly, so a position
	 * must stay below its size.
	 */
	List<QuoteItemModel> list;

	public QuoteAdapter(Context context, List<QuoteItemModel> list) {
		this.list = list;
		this.context = context;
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
		// The position doubles as the row id, so an id follows the slot rather than the item when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null v means no recycled row is available, so one is inflated and its child views are
		// cached in a holder on its tag; otherwise the cached holder is reused and no findViewById
		// lookups are repeated.
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_quote, null);
			viewHolder.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			viewHolder.tvPrice1 = (TextView) v.findViewById(R.id.tv_price1);
			viewHolder.tvPrice2 = (TextView) v.findViewById(R.id.tv_price2);
			viewHolder.tvPrice3 = (TextView) v.findViewById(R.id.tv_price3);
			viewHolder.tvSeller = (TextView) v.findViewById(R.id.tv_seller);
			viewHolder.tvSellArea = (TextView) v.findViewById(R.id.tv_sell_area);
			viewHolder.llImage = (LinearLayout) v.findViewById(R.id.ll_image);
			viewHolder.llConfig = (LinearLayout) v.findViewById(R.id.ll_config);
			viewHolder.llCompute = (LinearLayout) v.findViewById(R.id.ll_compute);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		QuoteItemModel item = list.get(position);

		// A recycled row may still show, or still be loading, the previous item's icon, so with no
		// icon URL the pending load is cancelled and the image cleared.
		if (!StringUtils.isEmpty(item.series_icon))
			ImageLoader.getInstance().displayImage(item.series_icon, viewHolder.iv_icon, ImageOptions.getDefaultRectOptions());
		else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_icon);
			viewHolder.iv_icon.setImageDrawable(null);
		}
		viewHolder.tv_name.setText(StringUtils.isEmpty(item.spec_name) ? "" : item.spec_name);
		// Each price is shown as its string value followed by the lb_wan suffix.
		viewHolder.tvPrice1.setText(String.valueOf(item.bare_price) + context.getString(R.string.lb_wan));
		viewHolder.tvPrice2.setText(String.valueOf(item.ref_price) + context.getString(R.string.lb_wan));
		// A positive change gets the 升 prefix, while zero or a negative change gets 降 with the
		// sign dropped: 2 shows as 升2 and -1.5 as 降1.5, each followed by the suffix.
		if (item.reduce_price > 0) {
			viewHolder.tvPrice3.setText("升" + String.valueOf(item.reduce_price) + context.getString(R.string.lb_wan));
		} else {
			viewHolder.tvPrice3.setText("降" + String.valueOf(Math.abs(item.reduce_price)) + context.getString(R.string.lb_wan));
		}
		// Cleared first because a recycled row keeps the previous dealer's text, and the dealer
		// fields below are written only when they are not null.
		viewHolder.tvSeller.setText("");
		viewHolder.tvSellArea.setText("");
		try {
			// Only the first dealer is shown; with no dealers both views are hidden, and a reused
			// row that was hidden is made visible again when its item has a dealer.
			if (item.dealerses != null && item.dealerses.size() > 0) {
				viewHolder.tvSellArea.setVisibility(View.VISIBLE);
				viewHolder.tvSeller.setVisibility(View.VISIBLE);
				QuoteDealersModel dealer = item.dealerses.get(0);
				if (dealer.dealer_name != null)
					viewHolder.tvSeller.setText(dealer.dealer_name);
				if (dealer.sale_range != null)
					viewHolder.tvSellArea.setText(dealer.sale_range);
			} else {
				viewHolder.tvSellArea.setVisibility(View.GONE);
				viewHolder.tvSeller.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The item is attached to each action area so that each listener takes the row's item from
		// the tapped view itself.
		viewHolder.llImage.setTag(item);
		viewHolder.llConfig.setTag(item);
		viewHolder.llCompute.setTag(item);
		viewHolder.llImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QuoteItemModel model = (QuoteItemModel) view.getTag();
				if (model != null) {
					startCarImages(model);
				}
			}
		});
		viewHolder.llCompute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QuoteItemModel model = (QuoteItemModel) view.getTag();
				if (model != null) {
					startQuoteCompute(model);
				}
			}
		});
		viewHolder.llConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QuoteItemModel model = (QuoteItemModel) view.getTag();
				if (model != null) {
					startCarConfig(model);
				}
			}
		});
		return v;
	}

	/**
	 * The three start methods differ only in the target activity; each passes the item under the
	 * "quote" key, which the target screens must read with that same key.
	 */
	void startCarImages(QuoteItemModel model) {
		Intent intent = new Intent(context, CarImagesActivity.class);
		intent.putExtra("quote", model);
		context.startActivity(intent);
	}

	void startCarConfig(QuoteItemModel model) {
		Intent intent = new Intent(context, CarConfigActivity.class);
		intent.putExtra("quote", model);
		context.startActivity(intent);
	}

	void startQuoteCompute(QuoteItemModel model) {
		Intent intent = new Intent(context, QuoteComputeActivity.class);
		intent.putExtra("quote", model);
		context.startActivity(intent);
	}

	/**
	 * Child views of one row, looked up once at inflation and reused each time the row is rebound.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tvPrice1, tvPrice2, tvPrice3, tvSeller, tvSellArea;
		LinearLayout llImage, llConfig, llCompute, llSpare;
	}
}
