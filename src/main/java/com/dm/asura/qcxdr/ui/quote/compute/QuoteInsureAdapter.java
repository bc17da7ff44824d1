/*
 * Backs the insurance item list of QuoteComputeInsureActivity. Each getView call recomputes the
 * row's price from its qid, the quote and sometimes its subTit, and writes it back into the model
 * that the activity shares. It then renders the selection state, price and subtitle. Taps on the
 * text area ask the activity for options, and taps on the check icon toggle selection; both rely
 * on notifyDataSetChanged to redraw. Drawing the last position also makes the activity recompute
 * and set its result.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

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
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.quote.QuoteComputeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class QuoteInsureAdapter extends BaseAdapter {

    QuoteComputeInsureActivity activity;

    /**
     * The same list object the activity holds, so the prices written here are what finishWithPrice
     * sums.
     */
    List<QuoteInsureModel> list;

    QuoteItemModel quoteItem;

    public QuoteInsureAdapter(QuoteComputeInsureActivity activity, List<QuoteInsureModel> list, QuoteItemModel quoteItem) {
        this.activity = activity;
        this.list = list;
        this.quoteItem = quoteItem;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids; this class never reorders the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Rows are recycled. A new row is inflated only when no convert view is given, and its
        // child lookups are cached in a ViewHolder stored as the tag.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_compute_insure,null);

            holder.selectView = (ImageView)view.findViewById(R.id.iv_selecte);
            holder.iv_tip = (ImageView)view.findViewById(R.id.iv_tip);
            holder.tv_title = (TextView)view.findViewById(R.id.tv_title);
            holder.subtitleView = (TextView)view.findViewById(R.id.tv_subtitle);
            holder.tv_price = (TextView)view.findViewById(R.id.tv_price);
            holder.contentLayout = (RelativeLayout)view.findViewById(R.id.rl_text);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // This model is changed below. qid values 0 to 9 each map to one calculation, and any
        // other qid keeps whatever price the model already had. Kinds 0 and 8 pass subTit, and
        // kind 3 compares it with a fixed label, so a new subtitle changes the price on the next
        // redraw.
        QuoteInsureModel model = list.get(i);

        // the insurance kind is selected by its qid
        if(model.qid == 0){
            double price = QuoteComputeUtil.thirdPartyLiability(model.subTit);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 1){
            double price = QuoteComputeUtil.carLossSpend(quoteItem);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 2){
            double price = QuoteComputeUtil.carRobbingSpend(quoteItem);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 3){
            // Only an exact match with the fixed label sets isImport for glassBreakSpend.
            boolean isImport = model.subTit.equals("进口")?true:false;
            double price = QuoteComputeUtil.glassBreakSpend(quoteItem,isImport);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 4){
            double price = QuoteComputeUtil.selfIgnitionLossSpend(quoteItem);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 5){
            double price = QuoteComputeUtil.mianpeiteyueSpend(quoteItem);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 6){
            double price = QuoteComputeUtil.noedLiabilitySpend(quoteItem);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 7){
            double price = QuoteComputeUtil.carPersonLiabilitySpend();
            model.price = String.valueOf((int)price);
        }else if(model.qid == 8){
            double price = QuoteComputeUtil.carScratchSpend(quoteItem,model.subTit);
            model.price = String.valueOf((int)price);
        }else if(model.qid == 9){
            double price = QuoteComputeUtil.wadeSpend(quoteItem);
            model.price = String.valueOf((int)price);
        }



        // The tip icon is set INVISIBLE rather than GONE, so the row layout is the same whether or
        // not the item has options.
        if(model.items != null && model.items.size()>0){
            holder.iv_tip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_tip.setVisibility(View.INVISIBLE);
        }

        // Unselected rows show "0" although their computed price stays in the model. Selected
        // prices are grouped with commas, so "12345" shows as 12,345, and an empty price shows
        // "0".
        if(model.isSelete){
            holder.selectView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_selected));

            if(!StringUtils.isEmpty(model.price)){
                DecimalFormat df = new DecimalFormat(",###");

                holder.tv_price.setText(df.format(Double.valueOf(model.price)));
            }else{
                holder.tv_price.setText("0");
            }
        }else{
            holder.tv_price.setText("0");
            holder.selectView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unselected));
        }


        // An empty title is not written, so a recycled row keeps showing the title it was last
        // given.
        if(!StringUtils.isEmpty(model.title)){
            holder.tv_title.setText(model.title);
        }

        if(!StringUtils.isEmpty(model.subTit)){
            holder.subtitleView.setText(model.subTit);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }else{
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The model is stored as the tag, and the listener is reinstalled on every bind, so a tap
        // acts on the row's current item even after recycling.
        holder.contentLayout.setTag(model);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuoteInsureModel insure = (QuoteInsureModel)view.getTag();
                if(insure != null){
                    activity.showItemOptions(insure);
                }
            }
        });



        holder.selectView.setTag(model);
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuoteInsureModel insure = (QuoteInsureModel)view.getTag();
                if(insure != null){
                    activity.toggleSelected(insure);
                }
            }
        });

        // The result is refreshed only when the last position is drawn, using the prices computed
        // so far. If the list never draws its end, finishWithPrice is not called from here.
        if( i == list.size() - 1){
            activity.finishWithPrice();
        }


        return view;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    class ViewHolder{
        ImageView selectView;
        ImageView iv_tip;
        TextView tv_title;
        TextView subtitleView;
        TextView tv_price;

        RelativeLayout contentLayout;
    }


}
