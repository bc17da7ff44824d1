/*
 * Shows the quote detail for one car spec. A header carries the car image, name, prices and a loan
 * estimate, and below it is a list of dealer quotes loaded from the server. onCreate reads the
 * "quote", "city" and "car" extras. It then calls initView, which builds the header and attaches
 * the dealer adapter, and after that loadData, which requests dealers and appends them to the
 * dealers list the adapter shares. When both a car and a quote are passed, the header is built
 * from the car data. Tapping a dealer fills in its missing names from the quote or car and opens
 * the dealer detail page.
 */
package com.dm.asura.qcxdr.ui.quote.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.detail.QuoteDetailModel;
import com.dm.asura.qcxdr.ui.cars.detail.config.CarConfigActivity;
import com.dm.asura.qcxdr.ui.cars.detail.images.CarImagesActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.quote.QuoteComputeUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析数据对象是QuoteDetailModel
 */
public class QuoteDetailActivity extends MySwipeBackActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;

    CarModelModel carModel;
    QuoteItemModel quoteItem;
    DealerListAdapter adapter;
    LocationCityModel city;
    QuoteDetailModel detail;
    /**
     * Header data is either the passed quote item or a model built from carModel, and the built
     * one replaces the quote whenever carModel is present.
     */
    QuoteItemModel headerItem;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.lt_view)
    ListView lt_view;

    // 头部
    ImageView iv_icon;
    TextView tv_name;
    TextView tv_price1;
    TextView tv_price2;
    TextView tv_price3;
    LinearLayout ll_seller;

    // 计算器显示
    TextView tv_month_pay;
    TextView tv_first_pay;
    TextView tv_all_pay;
    TextView tv_last_pay;

    LinearLayout ll_car_nameprice;

    /**
     * The adapter holds this same list instance, so loadData adds entries to it in place and then
     * notifies the adapter. Replacing the list would detach it from the adapter.
     */
    List<QuoteDealersModel> dealers = new ArrayList<QuoteDealersModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quote_detail);

        // Any of the three extras may be absent. The code below checks each one before use.
        quoteItem = (QuoteItemModel) getIntent().getSerializableExtra("quote");
        city = (LocationCityModel) getIntent().getSerializableExtra("city");
        carModel = (CarModelModel) getIntent().getSerializableExtra("car");

        // initView must run first: it creates the adapter, and the response handler in loadData
        // calls notifyDataSetChanged on that adapter.
        initView();
        loadData();
    }

    void initView() {
        ButterKnife.bind(this);
        // The title uses the quote's spec name, then the car name, and is hidden when neither is
        // present.
        if (quoteItem != null && quoteItem.spec_name != null) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(quoteItem.spec_name);
        } else if (carModel != null && carModel.car_name != null) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(carModel.car_name);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Any failure building the header (for example a price string that is not a number) is
        // only logged, and the list still gets its adapter; the header is then missing and the
        // click handler below offsets by the header views actually present.
        try {
            initHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new DealerListAdapter(mContext, dealers);
        lt_view.setAdapter(adapter);
        lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // initHeader normally adds a header view, so dealer rows start after the header
                // views present; the bounds check also drops header clicks.
                position -= lt_view.getHeaderViewsCount();
                if (position >= 0 && position < dealers.size()) {
                    QuoteDealersModel model = dealers.get(position);
                    // Only dealers with a detail URL respond to a tap. Other rows ignore the
                    // click.
                    if (model != null && !StringUtils.isEmpty(model.price_detail_url)) {
                        // share_title 或 spec_name 为空时用车型名称补全
                        if (StringUtils.isEmpty(model.share_title)) {
                            if (quoteItem != null && quoteItem.spec_name != null) {
                                model.share_title = quoteItem.spec_name;
                            } else if (carModel != null && carModel.car_name != null) {
                                model.share_title = carModel.car_name;
                            }
                        }
                        // The filled-in values are written into the dealer object held in the
                        // shared list, so they persist for later taps. The series icon is copied
                        // only when spec_name was empty, and quoteItem takes precedence over
                        // carModel.
                        if (StringUtils.isEmpty(model.spec_name)) {
                            if (quoteItem != null) {
                                if (quoteItem.spec_name != null) {
                                    model.spec_name = quoteItem.spec_name;
                                }
                                if (quoteItem.series_icon != null) {
                                    model.series_icon = quoteItem.series_icon;
                                }
                            } else if (carModel != null) {
                                if (carModel.car_name != null) {
                                    model.spec_name = carModel.car_name;
                                }
                                if (carModel.series_icon != null) {
                                    model.series_icon = carModel.series_icon;
                                }
                            }
                        }
                        // The quote extra is passed even when quoteItem is null.
                        Intent intent = new Intent(mContext, QuoteDetailDealerActivity.class);
                        intent.putExtra("dealer", model);
                        intent.putExtra("quote", quoteItem);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        HeaderLayoutUtils.layoutHeaderViews(QuoteDetailActivity.this, iv_back, tv_title, null, null);
    }

    void initHeader() {
        // If both extras exist, the carModel block below overwrites this. If neither exists,
        // headerItem stays null and the first access to it throws, which initView catches; the
        // list then has no header.
        if (quoteItem != null) {
            headerItem = quoteItem;
        }
        if (carModel != null) {
            headerItem = new QuoteItemModel();
            headerItem.series_icon = carModel.series_icon;
            headerItem.spec_name = carModel.car_name;
            headerItem.pid = carModel.spec_code;
            headerItem.series_name = carModel.series_name;
            // The calculator prices by seats, displacement, excise and import.
            if (!StringUtils.isEmpty(carModel.seat)) {
                // A seat string that is not numeric throws NumberFormatException here, which
                // aborts the whole header.
                headerItem.seat = Double.valueOf(carModel.seat);
            }
            headerItem.output_volume = carModel.output_volume;
            headerItem.isExcise = carModel.isExcise;
            headerItem.isImport = carModel.isImport;
            if (carModel.reduce_price != null) {
                headerItem.reduce_price = Double.valueOf(carModel.reduce_price);
            }
            if (carModel.refer_price != null) {
                // Price strings may carry a 万 suffix, and only the text before the first 万 is
                // parsed. For example "15.98万" gives 15.98, and "15.98" is parsed as it stands.
                // refer_price feeds bare_price, guide_price feeds ref_price, and deal_price feeds
                // last_price.
                if (carModel.refer_price.indexOf("万") != -1) {
                    String refer_price = carModel.refer_price.substring(0, carModel.refer_price.indexOf("万"));
                    if (refer_price != null) {
                        headerItem.bare_price = Double.valueOf(refer_price);
                    }
                } else {
                    headerItem.bare_price = Double.valueOf(carModel.refer_price);
                }
            }
            if (carModel.guide_price != null) {
                if (carModel.guide_price.indexOf("万") != -1) {
                    String guide_price = carModel.guide_price.substring(0, carModel.guide_price.indexOf("万"));
                    if (guide_price != null) {
                        headerItem.ref_price = Double.valueOf(guide_price);
                    }
                } else {
                    headerItem.ref_price = Double.valueOf(carModel.guide_price);
                }
            }
            if (carModel.deal_price != null) {
                if (carModel.deal_price.indexOf("万") != -1) {
                    String deal_price = carModel.deal_price.substring(0, carModel.deal_price.indexOf("万"));
                    if (deal_price != null) {
                        headerItem.last_price = Double.valueOf(deal_price);
                    }
                } else {
                    headerItem.last_price = Double.valueOf(carModel.deal_price);
                }
            }
        }
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = mInflater.inflate(R.layout.header_quote_detail, null);
        iv_icon = (ImageView) header.findViewById(R.id.iv_icon);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_price1 = (TextView) header.findViewById(R.id.tv_price1);
        tv_price2 = (TextView) header.findViewById(R.id.tv_price2);
        tv_price3 = (TextView) header.findViewById(R.id.tv_price3);

        ll_seller = (LinearLayout) header.findViewById(R.id.ll_seller);
        // The seller section of the shared header layout is hidden on this page, and the
        // more-images section is shown.
        ll_seller.setVisibility(View.GONE);

        tv_month_pay = (TextView) header.findViewById(R.id.tv_month_pay);
        tv_first_pay = (TextView) header.findViewById(R.id.tv_first_pay);
        tv_all_pay = (TextView) header.findViewById(R.id.tv_all_pay);
        tv_last_pay = (TextView) header.findViewById(R.id.tv_last_pay);

        ll_car_nameprice = (LinearLayout) header.findViewById(R.id.ll_car_nameprice);
        ((LinearLayout) header.findViewById(R.id.ll_more_image)).setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(headerItem.series_icon)) {
            ImageLoader.getInstance().displayImage(headerItem.series_icon, iv_icon, ImageOptions.getDefaultRectOptions());
        }
        if (!StringUtils.isEmpty(headerItem.spec_name)) {
            tv_name.setText(headerItem.spec_name);
        }
        // Header prices use the same format and rise or fall rule as the dealer rows, with values
        // in the lb_wan unit.
        tv_price1.setText(String.valueOf(headerItem.bare_price) + getString(R.string.lb_wan));
        tv_price2.setText(String.valueOf(headerItem.ref_price) + getString(R.string.lb_wan));
        tv_price2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (headerItem.reduce_price > 0) {
            tv_price3.setText("升" + String.valueOf(headerItem.reduce_price) + mContext.getString(R.string.lb_wan));
        } else {
            tv_price3.setText("降" + String.valueOf(Math.abs(headerItem.reduce_price)) + mContext.getString(R.string.lb_wan));
        }
        // The header is added here, before initView calls setAdapter, which older Android versions
        // require.
        lt_view.addHeaderView(header);
        // 进行计算
        int purchase = QuoteComputeUtil.mustPay(headerItem);
        int insure = QuoteComputeUtil.insureSpend(headerItem);
        // All prices are in 万, so each is multiplied by 10000 to get yuan. With bare_price 20,
        // first_pay is 60000 and the loan is 140000. The loan is then spread over the default
        // three-year term.
        double first_pay = 0.3 * headerItem.bare_price * 10000;// 首付
        double loan = headerItem.bare_price * 10000 - first_pay;// 汽车贷款
        // The monthly figure is truncated to a whole yuan before display, so 4123.9 shows as
        // "4,123 元/月".
        int month_pay = (int) QuoteComputeUtil.monthPayPrice(loan, "3年");// 月还款，默认分期数目3年
        tv_month_pay.setText(new DecimalFormat(",###").format(month_pay) + " 元/月");
        // The down payment shown adds the purchase and insurance costs to the 30% share and
        // converts back to 万 with two decimals. For example, if mustPay returned 17094 and
        // insureSpend 5000, then (60000 + 17094 + 5000) / 10000 shows as "首付 8.21万".
        tv_first_pay.setText("首付 " + String.format("%.2f", (first_pay + purchase + insure) / 10000) + "万");
        // The total shown is the bare price alone, in 万, without the purchase or insurance costs.
        double all_pay = headerItem.bare_price;
        tv_all_pay.setText(String.valueOf(all_pay) + "万");
        tv_last_pay.setText(String.valueOf(headerItem.last_price) + "万");

        // Both header click targets forward whichever of the car and quote extras are present to
        // the next screen.
        iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarImagesActivity.class);
                if (carModel != null) {
                    intent.putExtra("car", carModel);
                }
                if (quoteItem != null) {
                    intent.putExtra("quote", quoteItem);
                }
                mContext.startActivity(intent);

            }
        });
        ll_car_nameprice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarConfigActivity.class);
                if (carModel != null) {
                    intent.putExtra("car", carModel);
                }
                if (quoteItem != null) {
                    intent.putExtra("quote", quoteItem);
                }
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * Only the identifiers that are present are sent: area_id from the city, pid from the quote,
     * and spec_code from the car. A request may therefore carry none of them.
     */
    void loadData() {
        RequestParams params = new RequestParams();
        if (city != null && city.code != null) {
            params.put("area_id", city.code);
        }
        if (quoteItem != null && quoteItem.pid != null) {
            params.put("pid", quoteItem.pid);
        }
        if (carModel != null && carModel.spec_code != null) {
            params.put("spec_code", carModel.spec_code);
        }
        ApiRequest.getInstance(mContext).getReducedDetail(params, new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String rawJsonUnsafeResp, JSONArray rawJsonArrayResponse) {
            }

            @Override
            public void onSuccess(String rawJsonUnsafeResp, JSONObject rawJsonResponse) {
                if (rawJsonResponse != null) {
                    detail = QuoteDetailModel.fromJson(rawJsonResponse.toString());
                    if (detail != null) {
                        // Dealers are appended to the existing list rather than replacing it.
                        // loadData is called only from onCreate here.
                        if (detail.dealerses != null) {
                            dealers.addAll(detail.dealerses);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject rawJsonResponse) {
                // Failure handling is left to the base handler, and the list stays as it was.
                super.onFailure(statusCode, headers, throwable, rawJsonResponse);
            }

        });

    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

}
