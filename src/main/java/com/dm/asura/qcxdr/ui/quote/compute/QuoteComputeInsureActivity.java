/*
 * Shows the insurance items passed in by the caller as a selectable list and returns the selection
 * with its total. onCreate reads the "list" and "quote" extras, binds the views and attaches a
 * QuoteInsureAdapter. The adapter calls back into showItemOptions or toggleSelected when a row is
 * tapped, and into finishWithPrice whenever it draws the last row. The result intent is therefore
 * refreshed as rows redraw and delivered when the activity finishes, for example through
 * clickBack.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.compute.QuoteInsureModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.ListSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuoteComputeInsureActivity extends MySwipeBackActivity{
    QuoteInsureAdapter adapter;

    List<QuoteInsureModel> list = null;

    QuoteItemModel quoteItem = null;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.lt_view)
    ListView lt_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_compute_insure);

        // A missing extra leaves the field null; setupAdapter checks for that.
        list = (ArrayList<QuoteInsureModel>)getIntent().getSerializableExtra("list");
        quoteItem = (QuoteItemModel)getIntent().getSerializableExtra("quote");
        initView();
        setupAdapter();
    }

    void initView(){
        ButterKnife.bind(this);

        tv_title.setText(getString(R.string.lb_commercial_insure));

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back,tv_title,null,null);
    }

    void setupAdapter(){
        // If either extra is missing, no adapter is attached, the list stays empty and no result
        // is ever set.
        if(list == null || quoteItem == null){
            return;
        }

        adapter = new QuoteInsureAdapter(this, list,quoteItem);
        lt_view.setAdapter(adapter);
    }

    /**
     * Items that carry option strings open a sheet. Picking an option stores it as subTit, with an
     * empty string keeping the old subtitle, and always marks the item selected rather than
     * toggling it. Items without options simply toggle. notifyDataSetChanged makes the adapter
     * recompute prices, and some of those depend on subTit.
     */
    public void showItemOptions(final QuoteInsureModel insure){

        if(insure.items!=null && insure.items.size() > 0){
            final ListSheetDialog sheet = new ListSheetDialog(mContext, insure.items);
            sheet.setCancelButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });

            sheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String subTit = insure.items.get(position);
                    if(!StringUtils.isEmpty(subTit)){
                        insure.subTit = subTit;
                    }
                    insure.isSelete = true;

                    adapter.notifyDataSetChanged();
                    sheet.dismiss();
                }
            });
        }else{
            toggleSelected(insure);
        }
    }

    public void toggleSelected(QuoteInsureModel insure){
        boolean isSelete = !insure.isSelete;
        insure.isSelete = isSelete;
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the selected total and the whole list as the activity result without finishing. The
     * compound += casts each double sum back to int, so fractions drop; for example, selected
     * prices "950" and "1200" give 2150. It is called from the adapter, which only exists when
     * list is non-null.
     */
    public void finishWithPrice(){
        int price = 0;
        for(QuoteInsureModel model:list){
            if(model.isSelete){
                price += Double.valueOf(model.price);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("list",(Serializable) list);
        intent.putExtra("price",price);

        setResult(RESULT_OK,intent);
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }
}
