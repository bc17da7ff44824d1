/*
 * Binds each insurance option row for QuoteComputeInsureActivity. On every getView it computes
 * that option's premium through QuoteComputeUtil, chosen by qid, and writes the result back into
 * the model's price. It then renders the tip marker, selection icon, price, title and subtitle.
 * Taps on the text area and on the select icon pass the row's model to the activity's
 * showItemOptions and toggleSelected. Each time the last position is bound, the adapter calls the
 * activity's finishWithPrice, after that row's price has been written.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.compute.QuoteInsureModel;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.dm.asura.qcxdr.utils.quote.QuoteComputeUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  计算车辆保险Adapter
 */
public class QuoteComputeInsureAdapter extends BaseAdapter {

    /**
     * Supplies resources and receives every row callback: showItemOptions, toggleSelected and
     * finishWithPrice.
     */
    QuoteComputeInsureActivity context;
    /**
     * Backing list whose elements have their price field overwritten in place by getView.
     */
    List<QuoteInsureModel> list;
    /**
     * Car quote passed to most premium calculations; the qid 0 and qid 7 branches do not use it.
     */
    QuoteItemModel quoteItemModel;

    public QuoteComputeInsureAdapter(QuoteComputeInsureActivity context, List<QuoteInsureModel> list, QuoteItemModel quoteItemModel){
        this.context = context;
        this.list = list;
        this.quoteItemModel = quoteItemModel;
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

        QuoteComputeInsureAdapterHolder holer;

        // A new row inflates item_compute_insure once and caches its child views in a holder set
        // as the view's tag. A recycled row gets the holder back from that tag instead of calling
        // findViewById again.
        if(convertView == null){
            holer = new QuoteComputeInsureAdapterHolder();
            // The layout is inflated with a null root, so no parent layout params are applied; the
            // SuppressLint annotation silences the lint warning for this call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_compute_insure, null);
            holer.iv_selecte = (ImageView)convertView.findViewById(R.id.iv_selecte);
            holer.iv_tip = (ImageView)convertView.findViewById(R.id.iv_tip);
            holer.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holer.tv_subtitle = (TextView)convertView.findViewById(R.id.tv_subtitle);
            holer.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holer.rl_text = (RelativeLayout)convertView.findViewById(R.id.rl_text);
            convertView.setTag(holer);
        }else{
            holer = (QuoteComputeInsureAdapterHolder)convertView.getTag();
        }

        // The premium is recomputed on every bind and stored as an integer string; the (int) cast
        // truncates, so 1234.9 becomes "1234". A qid outside 0–9 leaves the existing price
        // untouched.
        QuoteInsureModel insureModel = list.get(position);

        //计算报价
        if (insureModel.qid == 0) {
            //第三责任险
            int price = (int) QuoteComputeUtil.thirdPartyLiability(insureModel.subTit);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 1) {
            //车辆损失险
            int price = (int) QuoteComputeUtil.carLossSpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 2) {
            //全车盗抢险
            int price = (int) QuoteComputeUtil.carRobbingSpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 3) {
            //玻璃破碎险
            boolean isImport = false;
            // Only a subtitle exactly equal to "进口" sets isImport to true. Calling equals on the
            // literal also makes a null subtitle fall through as false.
            if ("进口".equals(insureModel.subTit)) {
                isImport = true;
            }
            int price = (int) QuoteComputeUtil.glassBreakSpend(quoteItemModel, isImport);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 4) {
            //自燃损失险
            int price = (int) QuoteComputeUtil.selfIgnitionLossSpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 5) {
            //免赔特约险
            int price = (int) QuoteComputeUtil.mianpeiteyueSpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 6) {
            //不计算免赔险
            int price = (int) QuoteComputeUtil.noedLiabilitySpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 7) {
            //车上人员责任险
            int price = (int) QuoteComputeUtil.carPersonLiabilitySpend();
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 8) {
            //车身划痕损失险
            int price = (int) QuoteComputeUtil.carScratchSpend(quoteItemModel, insureModel.subTit);
            insureModel.price = String.valueOf(price);
        } else if (insureModel.qid == 9) {
            //涉水增加险
            int price = (int) QuoteComputeUtil.wadeSpend(quoteItemModel);
            insureModel.price = String.valueOf(price);
        }

        //显示标记
        if (insureModel.items != null && insureModel.items.size() > 0) {
            // The tip icon appears only when the model has a non-empty items list; INVISIBLE keeps
            // its layout space when hidden.
            holer.iv_tip.setVisibility(View.VISIBLE);
        } else {
            holer.iv_tip.setVisibility(View.INVISIBLE);
        }

        //设置选择状态
        if (insureModel.isSelete) {
            // Selected rows show the computed premium and an empty price shows "0". Unselected
            // rows always show "0", whatever price was computed.
            holer.iv_selecte.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_selected));
            //显示保费
            if (!StringUtil.isEmpty(insureModel.price)) {
                // Digits are grouped in thousands, so "12345" is shown as "12,345".
                holer.tv_price.setText(new DecimalFormat(",###").format(Double.valueOf(insureModel.price)));
            } else {
                holer.tv_price.setText("0");
            }
        } else {
            holer.tv_price.setText("0");
            holer.iv_selecte.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unselected));
        }

        if (!StringUtil.isEmpty(insureModel.title)) {
            holer.tv_title.setText(insureModel.title);
        }

        if (!StringUtil.isEmpty(insureModel.subTit)) {
            holer.tv_subtitle.setText(insureModel.subTit);
            holer.tv_subtitle.setVisibility(View.VISIBLE);
        } else {
            holer.tv_subtitle.setVisibility(View.GONE);
        }

        //绑定rl_text事件
        holer.rl_text.setTag(insureModel);
        // The listener reads the model from the view's tag, which is reset on every bind, so a
        // recycled row acts on the model it currently shows.
        holer.rl_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteInsureModel model = (QuoteInsureModel) v.getTag();
                if (model != null) {
                    context.showItemOptions(model);
                }
            }
        });

        //绑定iv_selcete事件
        holer.iv_selecte.setTag(insureModel);
        holer.iv_selecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteInsureModel model = (QuoteInsureModel) v.getTag();
                if (model != null) {
                    // The adapter never changes isSelete itself; the activity decides the new
                    // state.
                    context.toggleSelected(model);
                }
            }
        });

        //更新价格
        if(position == list.size()-1){
            // This runs on every bind of the last position, including repeats caused by scrolling
            // or a data refresh, not just once per list.
            context.finishWithPrice();
        }

        return convertView;
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag.
     */
    class QuoteComputeInsureAdapterHolder {
        RelativeLayout rl_text; //构成
        ImageView iv_selecte;   //选择
        ImageView iv_tip;       //提示
        TextView tv_title;      //标题
        TextView tv_subtitle;   //副标题
        TextView tv_price;      //价格
    }
}
