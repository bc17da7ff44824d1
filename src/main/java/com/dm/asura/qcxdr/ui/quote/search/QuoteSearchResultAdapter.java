/*
 * Lists car spec quote results. Each row shows a series icon loaded through Universal Image
 * Loader, the spec name, the bare, reference and changed prices, and the first dealer's name and
 * sale range. Three sections of the row open CarImagesActivity, QuoteComputeActivity or
 * CarConfigActivity, and each activity receives the row's QuoteItemModel under the extra key
 * "quote". Every displayed field is rewritten or cleared on each bind, so a recycled row does not
 * keep content from the item it showed before.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import com.dm.asura.utils.ImageOptions;
import android.annotation.SuppressLint;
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
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查询报价Adapter
 */
public class QuoteSearchResultAdapter extends BaseAdapter {

    /**
     * Used both for inflating rows and for starting the target activities.
     */
    Context context;
    List<QuoteItemModel> list;

    public QuoteSearchResultAdapter(Context context, List<QuoteItemModel> list){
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuoteSearchResultAdapterHolder holer;

        // Row views are looked up once at inflation and cached in a holder on the view's tag for
        // reuse.
        if(convertView == null) {
            holer = new QuoteSearchResultAdapterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quote, null);
            holer.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holer.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holer.tv_price1 = (TextView)convertView.findViewById(R.id.tv_price1);
            holer.tv_price2 = (TextView)convertView.findViewById(R.id.tv_price2);
            holer.tv_price3 = (TextView)convertView.findViewById(R.id.tv_price3);
            holer.tv_seller = (TextView)convertView.findViewById(R.id.tv_seller);
            holer.tv_sell_area = (TextView)convertView.findViewById(R.id.tv_sell_area);
            holer.ll_image = (LinearLayout)convertView.findViewById(R.id.ll_image);
            holer.ll_config = (LinearLayout)convertView.findViewById(R.id.ll_config);
            holer.ll_compute = (LinearLayout)convertView.findViewById(R.id.ll_compute);
            convertView.setTag(holer);
        } else {
            holer = (QuoteSearchResultAdapterHolder)convertView.getTag();
        }

        //处理数据
        QuoteItemModel itemModel = list.get(position);

        //设置ICON
        if (!StringUtil.isEmpty(itemModel.series_icon)) {
            // The image loads asynchronously into the recycled ImageView with the default rect
            // options. In the other branch, the pending task is cancelled so a load started for an
            // earlier item cannot land in this row later.
            ImageLoader.getInstance().displayImage(itemModel.series_icon, holer.iv_icon, ImageOptions.getDefaultRectOptions());
        } else {
            // With no series_icon the recycled row's previous icon is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holer.iv_icon);
            holer.iv_icon.setImageDrawable(null);
        }

        //车型名
        if (!StringUtil.isEmpty(itemModel.spec_name)) {
            holer.tv_name.setText(itemModel.spec_name);
        } else {
            // The name is explicitly blanked so a recycled row does not show the previous spec
            // name.
            holer.tv_name.setText("");
        }

        //车裸价
        holer.tv_price1.setText(itemModel.bare_price + context.getString(R.string.lb_wan));

        //车参考价
        holer.tv_price2.setText(itemModel.ref_price + context.getString(R.string.lb_wan));

        //降价
        if (itemModel.reduce_price > 0) {
            holer.tv_price3.setText("升" + itemModel.reduce_price + context.getString(R.string.lb_wan));
        } else {
            holer.tv_price3.setText("降" + Math.abs(itemModel.reduce_price) + context.getString(R.string.lb_wan));
        }

        //销售范围
        holer.tv_seller.setText("");
        // Both dealer texts are cleared first, so a dealer with a null name or sale range leaves
        // the field empty instead of stale.
        holer.tv_sell_area.setText("");
        try {
            // Only the first dealer in dealerses is shown. With no dealers, both views are hidden
            // with GONE. Any exception here is printed and swallowed, so the rest of the row still
            // binds.
            if (itemModel.dealerses != null && itemModel.dealerses.size() > 0) {
                holer.tv_sell_area.setVisibility(View.VISIBLE);
                holer.tv_seller.setVisibility(View.VISIBLE);
                final QuoteDealersModel dealersModel = itemModel.dealerses.get(0);
                if (dealersModel.dealer_name != null) {
                    holer.tv_seller.setText(dealersModel.dealer_name);
                }
                if (dealersModel.sale_range != null) {
                    holer.tv_sell_area.setText(dealersModel.sale_range);
                }
            } else {
                holer.tv_sell_area.setVisibility(View.GONE);
                holer.tv_seller.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //绑定事件
        holer.ll_image.setTag(itemModel);
        holer.ll_config.setTag(itemModel);
        holer.ll_compute.setTag(itemModel);
        //图片
        holer.ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel model = (QuoteItemModel) v.getTag();
                if (model != null) {
                    toImages(model);
                }
            }
        });

        //计算器
        holer.ll_compute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel model = (QuoteItemModel) v.getTag();
                if (model != null) {
                    toCompute(model);
                }
            }
        });

        //车型配置
        holer.ll_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteItemModel model = (QuoteItemModel) v.getTag();
                if (model != null) {
                    toConfig(model);
                }
            }
        });

        return convertView;
    }

    /**
     * Cached child views for one result row, kept as the row view's tag.
     */
    class QuoteSearchResultAdapterHolder {
        ImageView iv_icon;          //icon
        TextView tv_name;           //车型名
        TextView tv_price1;         //裸价
        TextView tv_price2;         //参考价
        TextView tv_price3;         //降价
        TextView tv_seller;         //销售名
        TextView tv_sell_area;      //销售地区
        LinearLayout ll_image;      //图片
        LinearLayout ll_config;     //配置
        LinearLayout ll_seller;     //经销商
        LinearLayout ll_compute;    //计算器
    }

    /**
     * 跳转到图片
     */
    void toImages(QuoteItemModel itemModel) {
        // The model is sent to CarImagesActivity as the "quote" extra. toConfig and toCompute do
        // the same for their own activities, using the same key.
        Intent intent = new Intent(context, CarImagesActivity.class);
        intent.putExtra("quote", itemModel);
        context.startActivity(intent);
    }

    /**
     * 跳转到车型配置
     */
    void toConfig(QuoteItemModel itemModel) {
        Intent intent = new Intent(context, CarConfigActivity.class);
        intent.putExtra("quote", itemModel);
        context.startActivity(intent);
    }

    /**
     * 跳转到计算器
     */
    void toCompute(QuoteItemModel quoteItemModel) {
        Intent intent = new Intent(context, QuoteComputeActivity.class);
        intent.putExtra("quote", quoteItemModel);
        context.startActivity(intent);
    }
}
