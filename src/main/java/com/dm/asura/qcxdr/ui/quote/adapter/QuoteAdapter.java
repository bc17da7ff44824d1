/*
 * Renders one row per car quote: model icon, spec name, three prices and the first dealer. It also
 * wires three buttons in the row to open the image, configuration and cost calculator screens.
 * getView binds data into views cached by a holder and stores the row's model as the tag on each
 * button, so the shared click handlers read the item the row currently shows. The three navigation
 * helpers each pass the model to the next activity under the key "quote".
 */
package com.dm.asura.qcxdr.ui.quote.adapter;

import com.dm.asura.utils.ImageOptions;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuoteAdapter extends BaseAdapter {
	Context context;
	List<QuoteItemModel> list;
	public QuoteAdapter(Context context, List<QuoteItemModel> list) {
		super();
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuoteAdapterHoler holer = null;
		if (convertView == null) {
			holer = new QuoteAdapterHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_quote, null);
			holer.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holer.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holer.tv_price1=(TextView) convertView.findViewById(R.id.tv_price1);
			holer.tv_price2=(TextView) convertView.findViewById(R.id.tv_price2);
			holer.tv_price3=(TextView) convertView.findViewById(R.id.tv_price3);
			holer.tv_seller=(TextView) convertView.findViewById(R.id.tv_seller);
			holer.tv_sell_area=(TextView) convertView.findViewById(R.id.tv_sell_area);
			holer.ll_image=(LinearLayout) convertView.findViewById(R.id.ll_image);
			holer.ll_config=(LinearLayout) convertView.findViewById(R.id.ll_config);
			holer.ll_compute=(LinearLayout) convertView.findViewById(R.id.ll_compute);
			convertView.setTag(holer);
		} else {
			holer = (QuoteAdapterHoler) convertView.getTag();
		}
		QuoteItemModel itemModel=list.get(position);
		// Fields are only set when present; a missing icon, name, dealer or area is cleared so a
		// recycled row shows nothing from the previous item.
		if (!StringUtil.isEmpty(itemModel.series_icon)) {
			ImageLoader.getInstance().displayImage(itemModel.series_icon,holer.iv_icon, ImageOptions.getDefaultRectOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holer.iv_icon);
			holer.iv_icon.setImageDrawable(null);
		}
		if (!StringUtil.isEmpty(itemModel.spec_name)) {
			holer.tv_name.setText(itemModel.spec_name);
		} else {
			holer.tv_name.setText("");
		}
		// Prices are followed by the lb_wan unit string; a bare_price of 12.5 shows as 12.5 plus
		// that unit.
		holer.tv_price1.setText(String.valueOf(itemModel.bare_price)+context.getString(R.string.lb_wan));
		holer.tv_price2.setText(String.valueOf(itemModel.ref_price)+context.getString(R.string.lb_wan));
		// Replaces the paint flags outright with strike-through plus anti-alias, so the reference
		// price shows crossed out.
		holer.tv_price2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// A positive reduce_price takes the rising prefix. Zero or a negative value takes the
		// falling prefix with the absolute value, so -1.5 shows as 降1.5 and 0 as 降0.
		if (itemModel.reduce_price>0) {
			holer.tv_price3.setText("升"+String.valueOf(itemModel.reduce_price)+context.getString(R.string.lb_wan));
		}else {
			holer.tv_price3.setText("降"+ String.valueOf(Math.abs(itemModel.reduce_price))+context.getString(R.string.lb_wan));
		}
		// Both dealer fields are cleared before the dealer check, so a recycled row shows nothing
		// when the new item has no dealer or null values.
		holer.tv_seller.setText("");
		holer.tv_sell_area.setText("");
		try {
			// Only the first dealer is shown; a null or empty dealer list leaves the dealer fields
			// empty.
			if (itemModel.dealerses!=null&&itemModel.dealerses.size()>0) {
				QuoteDealersModel quoteModel=itemModel.dealerses.get(0);
				if (quoteModel.dealer_name!=null) {
					holer.tv_seller.setText(quoteModel.dealer_name);
				}
				if (quoteModel.sale_range!=null) {
					holer.tv_sell_area.setText("["+quoteModel.sale_range+"]");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		// The model rides on each button's tag, so a recycled button acts on the item bound last,
		// not the one it was created for.
		holer.ll_image.setTag(itemModel);
		holer.ll_config.setTag(itemModel);
		holer.ll_compute.setTag(itemModel);

		// New listeners are attached on every bind and replace the previous ones.
		holer.ll_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuoteItemModel itemModel=(QuoteItemModel)v.getTag();
				if (itemModel!=null){
					toImages(itemModel);
				}
			}
		});

		holer.ll_compute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuoteItemModel itemModel=(QuoteItemModel)v.getTag();
				if (itemModel!=null){
					toCompute(itemModel);
				}
			}
		});

		holer.ll_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuoteItemModel itemModel=(QuoteItemModel)v.getTag();
				if (itemModel!=null){
					toConfig(itemModel);
				}
			}
		});

		return convertView;
	}

	/**
	 * putExtra with a model object only compiles if QuoteItemModel is Serializable or Parcelable;
	 * the same holds for the two helpers below.
	 */
	void toImages(QuoteItemModel itemModel){
		Intent intent =new Intent(context,CarImagesActivity.class);
		intent.putExtra("quote",itemModel );
		context.startActivity(intent);
	}

	void toConfig(QuoteItemModel itemModel){
		Intent intent =new Intent(context,CarConfigActivity.class);
		intent.putExtra("quote",itemModel );
		context.startActivity(intent);
	}

	void toCompute(QuoteItemModel quoteItemModel){
		Intent intent=new Intent(context,QuoteComputeActivity.class);
		intent.putExtra("quote",quoteItemModel);
		context.startActivity(intent);
	}

	class QuoteAdapterHoler {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_price1,tv_price2,tv_price3;
		TextView tv_seller,tv_sell_area;
		LinearLayout ll_seller,ll_image,ll_config,ll_compute;
	}
}
