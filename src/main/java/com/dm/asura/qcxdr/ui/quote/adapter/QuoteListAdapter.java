/*
 * Binds QuoteItemModel rows into a ListView using a holder stored as each row's tag. A row shows
 * the icon, the name, the bare and reference prices with a price-change label, and the first
 * dealer. Its image, config and compute areas each open an activity with the item as the "quote"
 * extra. The caller's list is read directly, so its changes appear after notifyDataSetChanged.
 */
package com.dm.asura.qcxdr.ui.quote.adapter;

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
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuoteListAdapter extends BaseAdapter {

    Context context;
    /**
     * Not copied; getCount calls size() on it, so a null list throws there.
     */
    List<QuoteItemModel> list;

    public QuoteListAdapter(Context c , List<QuoteItemModel> l) {
        this.context = c;
        list = l;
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
        // The id is the row position, so it changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        // A new row is inflated and its child views found once; a recycled row reuses the holder
        // from its tag.
        if(convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quote, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvBarePrice = (TextView) convertView.findViewById(R.id.tv_price1);
            holder.tvRefPrice = (TextView) convertView.findViewById(R.id.tv_price2);
            holder.tvReducePrice = (TextView) convertView.findViewById(R.id.tv_price3);
            holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_seller);
            holder.tvSellArea = (TextView) convertView.findViewById(R.id.tv_sell_area);
            holder.llImage = (LinearLayout) convertView.findViewById(R.id.ll_image);
            holder.llConfig = (LinearLayout) convertView.findViewById(R.id.ll_config);
            holder.llCompute = (LinearLayout) convertView.findViewById(R.id.ll_compute);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        QuoteItemModel item = list.get(position);
        // Missing fields are cleared, so a reused convertView does not keep the previous
        // row's icon or name.
        if(!StringUtils.isEmpty(item.series_icon)) {
            ImageLoader.getInstance().displayImage(item.series_icon, holder.iv_icon, ImageOptions.getDefaultRectOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_icon);
            holder.iv_icon.setImageDrawable(null);
        }

        if(!StringUtils.isEmpty(item.spec_name)) {
            holder.tv_name.setText(item.spec_name);
        } else {
            holder.tv_name.setText("");
        }

        // Prices are shown as the raw number followed by the lb_wan string; the reference price is
        // struck through.
        holder.tvBarePrice.setText(String.valueOf(item.bare_price) + context.getString(R.string.lb_wan));
        holder.tvRefPrice.setText(String.valueOf(item.ref_price) + context.getString(R.string.lb_wan));
        holder.tvRefPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A positive reduce_price shows 升 and the value; zero or negative shows 降 and the absolute
        // value as a double, so -2 shows 降2.0 and 0 shows 降0.0.
        if(item.reduce_price > 0) {
            holder.tvReducePrice.setText("升" + String.valueOf(item.reduce_price) + context.getString(R.string.lb_wan));
        } else {
            double diff = Math.abs(item.reduce_price);
            holder.tvReducePrice.setText("降" + String.valueOf(diff) + context.getString(R.string.lb_wan));
        }

        // Both dealer texts are set to empty first so a recycled row never keeps an old dealer; an
        // exception here is only printed and the row is still returned.
        try {
            // Only the first dealer is displayed; missing values show as empty text.
            holder.tvSeller.setText("");
            holder.tvSellArea.setText("");
            if(item.dealerses != null && item.dealerses.size() > 0) {
                QuoteDealersModel seller = item.dealerses.get(0);
                if(seller.dealer_name != null) {
                    holder.tvSeller.setText(seller.dealer_name);
                }
                if(seller.sale_range != null) {
                    holder.tvSellArea.setText("[" + seller.sale_range + "]");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The item travels on each clickable view's tag, so every listener reads the item
        // currently bound to that view.
        holder.llImage.setTag(item);
        holder.llConfig.setTag(item);
        holder.llCompute.setTag(item);

        holder.llImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel item = (QuoteItemModel) v.getTag();
                if (item != null) {
                    QuoteListAdapter.this.openImages(item);
                }
            }
        });

        holder.llCompute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel item = (QuoteItemModel) v.getTag();
                if (item != null) {
                    QuoteListAdapter.this.openCompute(item);
                }
            }
        });

        holder.llConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel item = (QuoteItemModel) v.getTag();
                if (item != null) {
                    QuoteListAdapter.this.openConfig(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Uses startActivity on the adapter's context and adds no new-task flag, so that context
     * should be an Activity.
     */
    void openImages(QuoteItemModel item) {
        Intent intent = new Intent(context, CarImagesActivity.class);
        intent.putExtra("quote", item);
        context.startActivity(intent);
    }

    void openConfig(QuoteItemModel item) {
        Intent intent = new Intent(context, CarConfigActivity.class);
        intent.putExtra("quote", item);
        context.startActivity(intent);
    }

    void openCompute(QuoteItemModel item) {
        Intent intent = new Intent(context, QuoteComputeActivity.class);
        intent.putExtra("quote", item);
        context.startActivity(intent);
    }

    /**
     * Cached child views of one row, kept as the row view's tag.
     */
    class ItemHolder {
        ImageView iv_icon;
        TextView tv_name, tvBarePrice, tvRefPrice, tvReducePrice;
        LinearLayout llContainer;
        TextView tvSeller, tvSellArea;
        LinearLayout llImage, llConfig, llCompute;
    }
}
