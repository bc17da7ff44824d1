/*
 * Computes a car purchase quote in two panels from one shared QuoteItemModel: a full price on the
 * left, and a loan plan with term and down-payment percentage on the right. The quote comes from
 * the launching intent or, later, from a car-picker broadcast. A price typed into either panel's
 * box is applied when the soft keyboard hides. recalculateQuote is the central path: it asks
 * QuoteComputeUtil for the mandatory-cost and insurance totals, then refreshes expected price,
 * down payment, monthly payment, total and extra cost in that order. The four int fields carry
 * results between these update methods, so later steps read what earlier ones stored.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.compute.QuoteInsureModel;
import com.dm.asura.qcxdr.ui.cars.compare.CarsBrandActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.qcxdr.utils.dialog.ListSheetDialog;
import com.dm.asura.qcxdr.utils.quote.QuoteComputeUtil;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteComputeActivity extends MySwipeBackActivity {
    public static final String TAG = "QuoteComputeActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.bt_top_right)
    Button bt_top_right;
    @BindView(R.id.bt_top_left)
    Button bt_top_left;
    @BindView(R.id.ll_content_left)
    LinearLayout ll_content_left;
    @BindView(R.id.rl_left_carname)
    RelativeLayout rl_left_carname;
    @BindView(R.id.rl_left_insure)
    RelativeLayout rl_left_insure;
    @BindView(R.id.rl_left_must_pay)
    RelativeLayout rl_left_must_pay;
    @BindView(R.id.tv_expect_price)
    TextView tv_expect_price;
    /**
     * 左侧面板的车价输入框
     */
    @BindView(R.id.et_left)
    EditText et_left;
    /**
     * 右侧面板的车价输入框
     */
    @BindView(R.id.et_right)
    EditText et_right;
    @BindView(R.id.ll_content_right)
    LinearLayout ll_content_right;
    @BindView(R.id.rl_right_carname)
    RelativeLayout rl_right_carname;
    @BindView(R.id.rl_pay_years)
    RelativeLayout rl_pay_years;
    @BindView(R.id.rl_first_pay_sale)
    RelativeLayout rl_first_pay_sale;
    @BindView(R.id.rl_right_insure)
    RelativeLayout rl_right_insure;
    @BindView(R.id.rl_right_must_pay)
    RelativeLayout rl_right_must_pay;
    @BindView(R.id.tv_left_carname)
    TextView tv_left_carname;
    @BindView(R.id.tv_left_insure)
    TextView tv_left_insure;
    @BindView(R.id.tv_left_must_pay)
    TextView tv_left_must_pay;
    @BindView(R.id.tv_right_carname)
    TextView tv_right_carname;
    @BindView(R.id.tv_pay_years)
    TextView tv_pay_years;
    @BindView(R.id.tv_first_pay_sale)
    TextView tv_first_pay_sale;
    @BindView(R.id.tv_first_pay)
    TextView tv_first_pay;
    @BindView(R.id.tv_month_pay)
    TextView tv_month_pay;
    @BindView(R.id.tv_right_allprice)
    TextView tv_right_allprice;
    @BindView(R.id.tv_right_insure)
    TextView tv_right_insure;
    @BindView(R.id.tv_right_must_pay)
    TextView tv_right_must_pay;
    @BindView(R.id.tv_more_pay)
    TextView tv_more_pay;


    InputMethodManager inputMethodManager;

    /**
     * 当前报价的车型数据
     */
    QuoteItemModel selectedQuote;
    /**
     * 保险选择页面的请求code
     */
    public int insureRequestCode = 1001;
    /**
     * Created and registered in onCreate and unregistered in onDestroy when it is not null.
     */
    CarSelectReceiver carSelectReceiver = null;
    //保险列表数据
    List<QuoteInsureModel> insureList = new ArrayList<>();
    //合计 必不可用
    int mustPayAmount = 0;
    //保险金额
    int insureAmount = 0;

    /**
     * Rounded down payment written by updateFirstPay and read by updateTotalPrice. It keeps its
     * previous value if the percentage text fails to parse.
     */
    int firstPayAmount = 0;
    /**
     * Rounded monthly payment written by updateMonthPay and read by updateTotalPrice. It stays
     * unchanged when that method's parsing or rounding throws.
     */
    int monthPayAmount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quote_compute);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // May be null when the launcher passes no quote; recalculateQuote and applyInsurePrice
        // then return early.
        selectedQuote = (QuoteItemModel) this.getIntent().getSerializableExtra("quote");
        // Views are bound before the receiver or the calculation touch them, and recalculateQuote
        // runs last so it fills the fields from the quote as loaded.
        initView();
        registerCarSelectReceiver();
        loadInsureList();
        recalculateQuote();

    }

    void initView() {
        // Binding has to come first; the later lines here all read bound views.
        ButterKnife.bind(this);
        tv_title.setText(this.getString(R.string.lb_car_compute));
        // Marks the left tab, the panel without loan terms, as active to start.
        bt_top_left.setSelected(true);
        if(selectedQuote!=null){
            if(!StringUtils.isEmpty(selectedQuote.spec_name)){
                setCarName(selectedQuote.spec_name);
            }
        }
        // Watches the root layout so that closing the keyboard, rather than each keystroke,
        // commits the typed price.
        KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(ll_root);
        keyboardHeightWatcher.addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int armHeight) {
                Log.i("高度","");
            }

            @Override
            public void onKeyboardHidden() {
                // The text of the focused box goes to applyInputPrice: the right box if it has
                // focus, otherwise the left. That method uses it only to decide the empty case.
                String inputStr = "";
                //如果右侧有焦点
                if (et_right.hasFocus()) {
                    inputStr = et_right.getText().toString();
                } else {
                    inputStr = et_left.getText().toString();
                }
                applyInputPrice(inputStr);
            }
        });
        clearInputFocus();
        HeaderLayoutUtils.layoutHeaderViews(QuoteComputeActivity.this,iv_back,tv_title,null,null);
    }


    /**
     * 应用用户输入的车价
     */
    void applyInputPrice(String sArm) {
        // An empty entry is not applied. After a toast, a 1000 ms delayed updateInputFields
        // refills any empty box with the current price.
        if (StringUtils.isEmpty(sArm) || sArm.length() == 0) {
            DialogUtils.showToastLow(mContext, this.getString(R.string.lb_input_car_price));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateInputFields();
                }
            }, 1000);
        } else {
            double inputPrice = 0;
            //如果右侧文本框可见
            if (ll_content_left.getVisibility() == View.GONE) {
                inputPrice = Double.valueOf(et_right.getText().toString());
            } else {
                inputPrice = Double.valueOf(et_left.getText().toString());
            }
            if (selectedQuote == null) {
                return;
            }
            // The price is stored divided by 10,000 and multiplied back wherever it is shown;
            // typing 125000 stores 12.5.
            selectedQuote.bare_price = inputPrice/10000.0;
            updateInputFields();
            recalculateQuote();
        }
    }

    void registerCarSelectReceiver() {
        carSelectReceiver = new CarSelectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //车款选择器
        intentFilter.addAction("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR");
        // Delivery stays in-process through LocalBroadcastManager, and the receiver is removed
        // again in onDestroy.
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(carSelectReceiver, intentFilter);
    }

    /**
     * Both panels show the same car name, so switching tabs needs no refresh of it.
     */
    void setCarName(String carName) {
        tv_left_carname.setText(carName);
        tv_right_carname.setText(carName);
    }

    @OnClick(R.id.bt_top_right)
    void clickTopright() {
        // Switching panels clears focus and hides the keyboard. It then refills empty boxes and
        // puts the cursor at the end of the box now visible.
        ll_content_right.setVisibility(View.VISIBLE);
        ll_content_left.setVisibility(View.GONE);
        bt_top_right.setSelected(true);
        bt_top_left.setSelected(false);
        bt_top_right.setTextColor(this.getResources().getColor(R.color.c13));
        bt_top_left.setTextColor(this.getResources().getColor(R.color.c12));
        clearInputFocus();
        updateInputFields();

    }

    @OnClick(R.id.bt_top_left)
    void clickTopLeft() {
        ll_content_right.setVisibility(View.GONE);
        ll_content_left.setVisibility(View.VISIBLE);
        bt_top_left.setSelected(true);
        bt_top_right.setSelected(false);
        bt_top_right.setTextColor(this.getResources().getColor(R.color.c12));
        bt_top_left.setTextColor(this.getResources().getColor(R.color.c13));
        clearInputFocus();
        updateInputFields();
    }


    /**
     * 更新输入框的控件的文本与焦点
     */
    void updateInputFields() {
        if (selectedQuote == null) {
            return;
        }
        // Boxes that already hold text are left alone here; only empty ones get the rounded price,
        // for example 12.5 becomes 125000.
        double price = selectedQuote.bare_price * 10000.0;
        String left = et_left.getText().toString();
        String right = et_right.getText().toString();
        if (StringUtils.isEmpty(left)) {
            et_left.setText(String.valueOf(new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP)));
        }
        if (StringUtils.isEmpty(right)) {
            et_right.setText(String.valueOf(new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP)));
        }

        // The cursor goes to the end of the box in the visible panel.
        if (ll_content_left.getVisibility() == View.VISIBLE) {
            et_left.setSelection(et_left.getText().toString().length());
        } else {
            et_right.setSelection(et_right.getText().toString().length());
        }

    }

    void clearInputFocus() {
        et_right.clearFocus();
        et_left.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(et_left.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(et_right.getWindowToken(), 0);
    }

    @OnClick(R.id.rl_left_carname)
    void clickLeftCarname() {
        openCarsBrandPicker();
    }

    @OnClick(R.id.rl_right_carname)
    void clickRightCarname() {
        openCarsBrandPicker();
    }

    void openCarsBrandPicker() {

        Intent intent = new Intent(this, CarsBrandActivity.class);
        intent.putExtra("compare", "QuoteComputeActivity");
        startActivity(intent);
    }

    @OnClick(R.id.rl_right_insure)
    void clickRightInsure() {
        openInsureActivity();
    }

    @OnClick(R.id.rl_left_insure)
    void clickLeftInsure() {
        openInsureActivity();
    }

    void openInsureActivity() {
        // Passes the current insurance selections and the quote. The result comes back through
        // onActivityResult under insureRequestCode.
        Intent intent = new Intent(this, QuoteComputeInsureActivity.class);
        intent.putExtra("list", (Serializable) insureList);
        intent.putExtra("quote", selectedQuote);
        startActivityForResult(intent, insureRequestCode);
    }

    @OnClick(R.id.rl_right_must_pay)
    void clickRightMustPay() {
        openMustPayActivity();
    }

    @OnClick(R.id.rl_left_must_pay)
    void clickLeftMustPay() {
        openMustPayActivity();
    }

    void openMustPayActivity() {
        // Started without a result, so nothing here recalculates when that screen closes.
        Intent intent = new Intent(this, QuoteComputeMustPayActivity.class);
        intent.putExtra("quote", selectedQuote);
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.rl_pay_years)
    void clickPayYear() {
        // The chosen label is written into tv_pay_years as is. The loan calculations later read
        // that text back through QuoteComputeUtil.
        final List<String> list = new ArrayList<>();
        list.add("1年");
        list.add("2年");
        list.add("3年");
        list.add("4年");
        list.add("5年");
        final ListSheetDialog dialog = new ListSheetDialog(mContext, list);
        dialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selItem = list.get(position);
                tv_pay_years.setText(selItem);
                dialog.dismiss();
                recalculateQuote();
            }
        });
    }

    @OnClick(R.id.rl_first_pay_sale)
    void clickPaySale() {
        // The chosen percentage label becomes the text of tv_first_pay_sale, which updateFirstPay
        // and updateMonthPay parse back into a number.
        final List<String> list = new ArrayList<>();
        list.add("30%");
        list.add("40%");
        list.add("50%");
        list.add("60%");
        final ListSheetDialog dialog = new ListSheetDialog(mContext, list);
        dialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selItem = list.get(position);
                tv_first_pay_sale.setText(selItem);
                dialog.dismiss();
                recalculateQuote();
            }
        });
    }


    void loadInsureList() {
        try {
            // Reads the whole asset in one call, sizing the buffer from available().
            InputStream is = mContext.getAssets().open("quoteInsure.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "utf8");
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    if (array != null) {
                        // Each object becomes a model that starts selected, with its first items
                        // entry as subtitle. A failing object is logged and skipped while the rest
                        // still load.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject obj = array.getJSONObject(i);
                                if (obj != null) {
                                    if (!StringUtils.isEmpty(obj.toString())) {
                                        QuoteInsureModel item = QuoteInsureModel.fromJson(obj.toString());
                                        item.isSelete = true;
                                        if (item.items != null) {
                                            if (item.items.size() > 0) {
                                                item.subTit = item.items.get(0);
                                            }
                                        }
                                        insureList.add(item);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    void recalculateQuote() {
        if (selectedQuote == null) {
            return;
        }
        //如果裸车价未设置，则采用指导价。
        if (selectedQuote.bare_price <= 0) {
            // A typed or previously set price wins; zero or a negative value falls back to the
            // reference price.
            selectedQuote.bare_price = selectedQuote.ref_price;
        }
        // Order matters here. updateMustPay and updateInsure store mustPayAmount and insureAmount
        // for updateMorePay, and the down and monthly payments must be stored before
        // updateTotalPrice adds them.
        int mustPayPrice = QuoteComputeUtil.mustPay(selectedQuote);
        updateMustPay(mustPayPrice);
        int insurePrice = QuoteComputeUtil.insureSpend(selectedQuote);
        updateInsure(insurePrice);
        updateExpectPrice(mustPayPrice + insurePrice);
        updateFirstPay(mustPayPrice + insurePrice);
        updateMonthPay();
        updateTotalPrice();
    }

    /**
     * 更新预计成交价
     *
     * @param extraPrice 必不可用+保险的总额
     */
    void updateExpectPrice(int extraPrice) {
        double price = selectedQuote.bare_price * 10000.0;
        // Unlike updateInputFields, this overwrites both boxes with the rounded price even if they
        // already hold text.
        et_left.setText(String.valueOf(new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP)));
        et_right.setText(String.valueOf(new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP)));
        if (ll_content_left.getVisibility() == View.VISIBLE) {
            et_left.setSelection(et_left.getText().toString().length());
        } else {
            et_right.setSelection(et_right.getText().toString().length());
        }
        double sum = price + extraPrice;
        // Example: a price of 120000 plus 5000 of extras gives "¥ 125,000". The span from index 2
        // enlarges only the digits, so the currency sign and space keep their normal size.
        final String str = "¥ " + new DecimalFormat(",###").format(sum);
        Spannable WordtoSpan = new SpannableString(str);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(30, true), 2, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_expect_price.setText(WordtoSpan, TextView.BufferType.SPANNABLE);

    }


    /**
     * 更新首付总额
     *
     * @param extraPrice 必不可用+保险的总额
     */
    void updateFirstPay(double extraPrice) {
        String saleStr = tv_first_pay_sale.getText().toString();
        NumberFormat format2 = NumberFormat.getNumberInstance();
        try {
            // NumberFormat parses the leading number and stops at the percent sign, so "30%" gives
            // 30.
            Number saleNumber = format2.parse(saleStr);
            double sale = saleNumber.doubleValue();
            double left = selectedQuote.bare_price * 10000.0;
            // Example: 30% of 120000 is 36000, and adding 5000 of extras gives a 41000 down
            // payment.
            double price = sale * 0.01 * left + extraPrice;
            // Rounded half up to a whole number. Any parse or conversion exception is logged and
            // leaves firstPayAmount and the shown text unchanged.
            firstPayAmount = Integer.valueOf(String.valueOf(new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP)));
            tv_first_pay.setText(new DecimalFormat(",###").format(firstPayAmount));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新月供
     */
    void updateMonthPay() {
        try {
            String sale = tv_first_pay_sale.getText().toString();
            NumberFormat format2 = NumberFormat.getNumberInstance();
            Number saleNumber = format2.parse(sale);
            double saleParseD = 0.01 * saleNumber.doubleValue();
            double priceJ = selectedQuote.bare_price * 10000.0;
            // Only the part of the price not covered by the percentage is financed: 120000 at 30%
            // leaves 84000. Insurance and mandatory costs are not part of this amount.
            priceJ = priceJ - priceJ * saleParseD;
            double v = QuoteComputeUtil.monthPayPrice(priceJ, tv_pay_years.getText().toString());
            // Any exception in this block is swallowed, leaving monthPayAmount and the shown value
            // as they were.
            monthPayAmount = Integer.valueOf(String.valueOf(new BigDecimal(v).setScale(0, BigDecimal.ROUND_HALF_UP)));
            String sMonthPay = new DecimalFormat(",###").format(monthPayAmount);
            tv_month_pay.setText(sMonthPay);
        } catch (Exception ex) {
        }
    }

    /**
     * 更新总价
     */
    void updateTotalPrice() {
        // Down payment plus twelve monthly payments per year of term. With 41000 down, 2500 a
        // month and yearNum giving 3, this is 41000 + 90000 = 131000.
        double totalPrice = firstPayAmount + monthPayAmount * 12 * QuoteComputeUtil.yearNum(tv_pay_years.getText().toString());
        String totalPriceStr = "¥ " + new DecimalFormat(",###").format((int) totalPrice);
        Spannable WordtoSpan = new SpannableString(totalPriceStr);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(30, true), 2, totalPriceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_right_allprice.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
        // The unrounded total is passed on; only the text above is cut to an int.
        updateMorePay(totalPrice);
    }


    /**
     * 更新需要多花的钱 用 总额-车价-必不可用-保费
     */
    void updateMorePay(double totalPrice) {

        double carPrice = selectedQuote.bare_price * 10000.0;
        // Example: a 131000 total minus a 120000 car, 3000 of mandatory costs and 2000 of
        // insurance leaves 6000. A result of zero or below is shown as 0.
        double more = totalPrice - carPrice - mustPayAmount - insureAmount;
        if (more <= 0) {
            more = 0;
        }
        String sMore = new DecimalFormat(",###").format(new BigDecimal(more).setScale(0, BigDecimal.ROUND_HALF_UP));
        tv_more_pay.setText(sMore);

    }


    void updateMustPay(double price) {
        //必不可用合计
        mustPayAmount = (int)price;
        String sPrice = new DecimalFormat(",###").format(mustPayAmount);
        tv_left_must_pay.setText(sPrice);
        tv_right_must_pay.setText(sPrice);
    }

    void updateInsure(double insurePrice) {
        //保费
        insureAmount = (int)insurePrice;
        String price = new DecimalFormat(",###").format(insureAmount);
        tv_left_insure.setText(price);
        tv_right_insure.setText(price);
    }

    void applyInsurePrice(int price) {
        // The raw number is shown first without grouping. If a quote exists, updateInsure below
        // replaces it with the grouped form.
        tv_left_insure.setText(String.valueOf(price));
        tv_right_insure.setText(String.valueOf(price));


        if (selectedQuote == null) {
            return;
        }
        // Mandatory costs are recomputed for the sums, but mustPayAmount is not refreshed here, so
        // updateMorePay uses the value stored by the last recalculateQuote.
        int mustPayPrice = QuoteComputeUtil.mustPay(selectedQuote);
        //更新保费
        updateInsure(price);
        //更新预计成交价
        updateExpectPrice(mustPayPrice + price);
        //更新首付总计
        updateFirstPay(mustPayPrice + price);
        //更新月供
        updateMonthPay();
        //更新总计
        updateTotalPrice();
    }



    /**
     * 选择车款的广播接收器
     */
    class CarSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only the car-picker action is handled; other intents fall through.
                if (action.equals("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR")) {
                    CarModelModel modelModel = (CarModelModel) intent.getSerializableExtra("model");
                    if (modelModel != null) {
                        //去掉多余的“【万】”文字
                        if (modelModel.refer_price != null) {
                            int index = -1;
                            // Keeps only the text before the first 万 so the remainder can be
                            // parsed as a double.
                            if ((index = modelModel.refer_price.indexOf("万")) != -1) {
                                modelModel.refer_price = modelModel.refer_price.substring(0, modelModel.refer_price.indexOf("万"));
                            }
                        }
                        try {
                            Gson gson = new Gson();
                            // Serialising the picked model to JSON and reading it back as a
                            // QuoteItemModel carries over the fields whose JSON names match.
                            String carJson = gson.toJson(modelModel);
                            if (carJson != null) {
                                QuoteItemModel quoteItemModel = QuoteItemModel.fromJson(carJson);
                                if (quoteItemModel != null) {
                                    if (modelModel.refer_price != null)
                                        quoteItemModel.ref_price = Double.valueOf(modelModel.refer_price);
                                    // The new quote replaces the old object entirely, so a typed
                                    // price does not carry over. recalculateQuote falls back to
                                    // ref_price if bare_price is not positive.
                                    selectedQuote = quoteItemModel;
                                    setCarName(modelModel.car_name);
                                    recalculateQuote();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == insureRequestCode) {
                ArrayList<QuoteInsureModel> list = (ArrayList<QuoteInsureModel>) data.getSerializableExtra("list");
                // The list is replaced only when one was returned, and the price defaults to 0
                // when missing.
                if (list != null) {
                    insureList.clear();
                    insureList.addAll(list);
                }
                int price = data.getIntExtra("price", 0);
                applyInsurePrice(price);

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start leaves neither box holding focus when the screen comes back into view.
        et_left.clearFocus();
        et_right.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerCarSelectReceiver.
        if (carSelectReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(carSelectReceiver);
        }
    }
}
