/*
 * Lists the must-pay costs for the car passed in the "quote" extra. initData loads a JSON array
 * from the mustpay.txt asset and turns each element into a QuoteInsureModel. It fills in the price
 * and subtitle from QuoteComputeUtil and the car's fields. Only after the whole array parses does
 * it call initView to bind the views and attach a QuoteInsureAdapter2. A read or parse failure, or
 * a missing quote, returns before initView, so the views stay unbound and nothing is shown.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.os.Bundle;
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
import com.dm.asura.qcxdr.utils.quote.QuoteComputeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteComputeMustPayActivity extends MySwipeBackActivity {

    QuoteInsureAdapter2 adapter;

    /**
     * Starts empty and is filled in place by initData before the adapter is built around it.
     */
    List<QuoteInsureModel> list = new ArrayList<>();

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
        setContentView(R.layout.act_compute_mustpay);

        // Read before initData, which needs it for every computed price.
        quoteItem = (QuoteItemModel)getIntent().getSerializableExtra("quote");
        initData();
    }

    /**
     * Reached only after a full parse. ButterKnife.bind happens here, so on any failure path the
     * bound fields stay null.
     */
    void initView(){
        ButterKnife.bind(this);
        tv_title.setText(getString(R.string.lb_must_pay));
        adapter = new QuoteInsureAdapter2(this,list, quoteItem);

        lt_view.setAdapter(adapter);

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back,tv_title,null,null);
    }


    /**
     * Row meaning is fixed by position in the asset array: 0 purchase tax, 1 fixed 500 plate fee,
     * 2 vehicle tax, 3 compulsory insurance, 4 excise tax; reordering the file reassigns prices.
     */
    void initData(){
        String jsonStr = "";
        try {
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            InputStream is = mContext.getAssets().open("mustpay.txt");
            //获取文件的字节数
            int lenght = is.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据到入到字节数组中
            is.read(buffer);
            jsonStr = new String(buffer, "utf8");

        } catch (IOException e) {
        e.printStackTrace();
        return;
        }
        if(jsonStr == null || quoteItem == null){
            return;
        }


        try {
            JSONArray array = new JSONArray(jsonStr);
            if(array == null){
                return;
            }

            try {
                for (int i=0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        if(object!=null && !StringUtils.isEmpty(object.toString())){
                            QuoteInsureModel model = QuoteInsureModel.fromJson(object.toString());

                            // The default subtitle is the first option; the branches for indexes
                            // 2, 3 and, when no excise applies, 4 overwrite it below.
                            if (model.items != null && model.items.size() > 0) {
                                model.subTit = model.items.get(0);
                            }

                        if(i == 0){
                            // The int cast truncates prices to whole units before they are stored;
                            // for example, 1234.9 becomes "1234".
                            model.price = String.valueOf((int)QuoteComputeUtil.gouzhiSpend(quoteItem));
                        }else if(i ==1){
                            model.price = "500";
                        }else if(i == 2){
                            model.price = String.valueOf((int)QuoteComputeUtil.trafficUseSpend(quoteItem));
                            model.subTit = QuoteComputeUtil.trafficOutput(quoteItem);
                        }else if(i == 3){
                            model.price = String.valueOf((int)QuoteComputeUtil.trafficAccident(quoteItem));

                            // The seat count picks one of two fixed subtitles: the first for 6
                            // seats or fewer, the second for more than 6.
                            if(quoteItem.seat <= 6){
                                model.subTit = "家用6座以下";
                            }else{
                                model.subTit = "家用6座以上";
                            }
                        }else if(i == 4){
                            // Only isExcise equal to 1 computes the tax. Any other value stores
                            // price "0" and replaces the first option with a fixed subtitle.
                            if(quoteItem.isExcise == 1){
                                model.price = String.valueOf((int)QuoteComputeUtil.consumeSpend(quoteItem));
                            }else{
                                model.price = "0";
                                model.subTit = "该车型不需要缴纳消费税";
                            }
                        }


                        // Elements that are null or serialize to an empty string are skipped, but
                        // i still advances, so later rows keep their positional meaning.
                        list.add(model);
                    }
                }

                initView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }
}
