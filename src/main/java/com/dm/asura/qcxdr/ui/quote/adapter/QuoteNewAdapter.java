/*
 * RecyclerView adapter that binds QuoteItemModel rows in the same way as the ListView adapter:
 * icon, name, prices, price-change label, first dealer, and image, config and compute areas that
 * open activities with the item as the "quote" extra. A tap on the ll_quote area also sends the
 * bound position to an optional OnItemClickListener, which QuoteFragment uses to open the detail
 * screen. The caller's list is held by reference, and a null list counts as empty.
 */
package com.dm.asura.qcxdr.ui.quote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class QuoteNewAdapter extends RecyclerView.Adapter {

    Context context;
    List<QuoteItemModel> list;

    public QuoteNewAdapter(Context c , List<QuoteItemModel> l) {
        this.context = c;
        list = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Each holder looks up its child views once in its constructor.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quote, null));
        return holder;
    }

    /**
     * Optional; while it is null, taps on the ll_quote area are ignored.
     */
    public void setmOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position){
        if(h != null) {
            final QuoteNewAdapter.ViewHolder holder = (QuoteNewAdapter.ViewHolder) h;

            // The image and name views are cleared when series_icon or spec_name is empty,
            // so a recycled holder does not keep old values.
            final QuoteItemModel item = list.get(position);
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

            holder.tvBarePrice.setText(String.valueOf(item.bare_price) + context.getString(R.string.lb_wan));
            holder.tvRefPrice.setText(String.valueOf(item.ref_price) + context.getString(R.string.lb_wan));
            holder.tvRefPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // A positive reduce_price shows 升 and the value; zero or negative shows 降 and the
            // absolute value, so -2 shows 降2.0.
            if(item.reduce_price > 0) {
                holder.tvReducePrice.setText("升" + String.valueOf(item.reduce_price) + context.getString(R.string.lb_wan));
            } else {
                double diff = Math.abs(item.reduce_price);
                holder.tvReducePrice.setText("降" + String.valueOf(diff) + context.getString(R.string.lb_wan));
            }

            try {
                // Only the first dealer is shown; seller and area texts are cleared first so
                // absent values leave them empty.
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

            // Each clickable area carries the item on its tag, so its listener opens whatever item
            // was bound last.
            holder.llImage.setTag(item);
            holder.llConfig.setTag(item);
            holder.llCompute.setTag(item);

            holder.llImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteItemModel item = (QuoteItemModel) v.getTag();
                    if (item != null) {
                        QuoteNewAdapter.this.openImages(item);
                    }
                }
            });

            holder.llCompute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteItemModel item = (QuoteItemModel) v.getTag();
                    if (item != null) {
                        QuoteNewAdapter.this.openCompute(item);
                    }
                }
            });

            holder.llConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteItemModel item = (QuoteItemModel) v.getTag();
                    if (item != null) {
                        QuoteNewAdapter.this.openConfig(item);
                    }
                }
            });

            // A new listener is set on every bind, replacing the one from the previous item in
            // this holder.
            holder.llQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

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


    @Override
    public int getItemCount()
    {
        // A null list counts as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the row's child views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_name, tvBarePrice, tvRefPrice, tvReducePrice;
        LinearLayout llContainer;
        TextView tvSeller, tvSellArea;
        LinearLayout llImage, llConfig, llCompute, llQuote;

        public ViewHolder(View v) {
            super(v);

            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tvBarePrice = (TextView) v.findViewById(R.id.tv_price1);
            tvRefPrice = (TextView) v.findViewById(R.id.tv_price2);
            tvReducePrice = (TextView) v.findViewById(R.id.tv_price3);
            tvSeller = (TextView) v.findViewById(R.id.tv_seller);
            tvSellArea = (TextView) v.findViewById(R.id.tv_sell_area);
            llImage = (LinearLayout) v.findViewById(R.id.ll_image);
            llConfig = (LinearLayout) v.findViewById(R.id.ll_config);
            llCompute = (LinearLayout) v.findViewById(R.id.ll_compute);
            llQuote = (LinearLayout) v.findViewById(R.id.ll_quote);
        }
    }

    /**
     * Receives the bound row position and the tapped ll_quote view.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion, View v);
    }

    private OnItemClickListener onItemClickListener;
}
