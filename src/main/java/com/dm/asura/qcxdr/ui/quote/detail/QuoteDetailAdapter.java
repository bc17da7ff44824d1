/*
 * Renders one dealer quote per row of a quote detail list. Each row shows the dealer's tag, name,
 * bare price, struck-through reference price, signed price change, address, sale range, sale area
 * and rate conditions. Optional text fields are set to GONE when empty, so the row collapses
 * instead of leaving blank lines. Child views are cached in a holder kept as the row view's tag
 * and reused when rows are recycled.
 */
package com.dm.asura.qcxdr.ui.quote.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.qcxdr.utils.StringUtil;

import java.util.List;

/**
 *  报价详情Adapter
 */
public class QuoteDetailAdapter extends BaseAdapter {

    /**
     * Dealer entries shown in order; getCount and getItem read directly from this list.
     */
    List<QuoteDealersModel> dealersModels;
    Context context;

    public QuoteDetailAdapter(Context context, List<QuoteDealersModel> dealersModels){
        this.context = context;
        this.dealersModels = dealersModels;
    }

    @Override
    public int getCount() {
        return dealersModels.size();
    }

    @Override
    public Object getItem(int position) {
        return dealersModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuoteDetailAdapterHolder holer;

        // Holder pattern: findViewById runs only when a row is first inflated, and recycled rows
        // take their views from the tag.
        if(convertView == null){
            holer = new QuoteDetailAdapterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quote_detail, null);
            holer.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holer.tv_seller = (TextView) convertView.findViewById(R.id.tv_seller);
            holer.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            holer.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
            holer.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
            holer.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holer.tv_sale_range = (TextView) convertView.findViewById(R.id.tv_sale_range);
            holer.tv_sale_area = (TextView) convertView.findViewById(R.id.tv_sale_area);
            holer.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
            convertView.setTag(holer);
        }else{
            holer = (QuoteDetailAdapterHolder)convertView.getTag();
        }

        //处理数据
        final QuoteDealersModel dealersModel = dealersModels.get(position);

        //标签
        if (!StringUtil.isEmpty(dealersModel.character)) {
            holer.tv_tag.setVisibility(View.VISIBLE);
            holer.tv_tag.setText(dealersModel.character);
        } else {
            holer.tv_tag.setVisibility(View.GONE);
        }

        //经销商名
        if (!StringUtil.isEmpty(dealersModel.dealer_name)) {
            // The dealer name is written only when it is non-empty.
            holer.tv_seller.setText(dealersModel.dealer_name);
        }

        //裸价
        holer.tv_price1.setText(dealersModel.bare_price + context.getString(R.string.lb_wan));

        //参考价
        holer.tv_price2.setText(dealersModel.ref_price + context.getString(R.string.lb_wan));
        //设置中间线
        holer.tv_price2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //降价
        if (dealersModel.reduce_price > 0) {
            // A positive reduce_price is shown with "升". Zero or a negative value is shown with
            // "降" and its absolute value, so -1.5 becomes "降1.5" and 0 becomes "降0".
            holer.tv_price3.setText("升" + dealersModel.reduce_price + context.getString(R.string.lb_wan));
        } else {
            holer.tv_price3.setText("降" + Math.abs(dealersModel.reduce_price) + context.getString(R.string.lb_wan));
        }

        //地址
        if (!StringUtil.isEmpty(dealersModel.address)) {
            // Address, sale range, sale area and conditions each follow the same rule: show and
            // set the text when it is non-empty, otherwise hide the view with GONE.
            holer.tv_address.setText(dealersModel.address);
            holer.tv_address.setVisibility(View.VISIBLE);
        } else {
            holer.tv_address.setVisibility(View.GONE);
        }

        //销售范围
        if (!StringUtil.isEmpty(dealersModel.sale_range)) {
            holer.tv_sale_range.setVisibility(View.VISIBLE);
            holer.tv_sale_range.setText(dealersModel.sale_range);
        } else {
            holer.tv_sale_range.setVisibility(View.GONE);
        }

        //销售地区
        if (!StringUtil.isEmpty(dealersModel.sale_area)) {
            holer.tv_sale_area.setVisibility(View.VISIBLE);
            holer.tv_sale_area.setText(dealersModel.sale_area);
        } else {
            holer.tv_sale_area.setVisibility(View.GONE);
        }

        //费率条件
        if (!StringUtil.isEmpty(dealersModel.rates_conditions)) {
            holer.tv_condition.setText(dealersModel.rates_conditions);
            holer.tv_condition.setVisibility(View.VISIBLE);
        } else {
            holer.tv_condition.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Row view cache stored as the convertView tag.
     */
    class QuoteDetailAdapterHolder {
        TextView tv_tag;         //标签
        TextView tv_seller;      //销售名
        TextView tv_price1;      //价格
        TextView tv_price2;      //参考价格
        TextView tv_price3;      //降价
        TextView tv_address;     //地址
        TextView tv_sale_range;  //销售范围
        TextView tv_sale_area;   //销售地区
        TextView tv_condition;   //费率条件
    }

}
