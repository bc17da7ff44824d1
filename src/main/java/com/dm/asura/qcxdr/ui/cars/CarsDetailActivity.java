/*
 * Shows one car series: a header with the series name, icon, price and an image pager that
 * advances on a timer, a row of model-year tabs, and a pinned-section list of the series' models
 * below it. onCreate reads the series and an optional city from the intent. init wires the header
 * and, when a series was passed, requests every model and image for it. The response fills list
 * and yearList, builds the tabs and fills powerList through filterByYear, and picking a tab
 * refilters powerList in place. The compare label counts models saved through CarModelDao and is
 * refreshed after toggleCompare and when the compare screen returns.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesModel;
import com.dm.asura.qcxdr.model.cars.detail.CarImageItemModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.cars.compare.CarCompareAddActivity;
import com.dm.asura.qcxdr.ui.cars.detail.CarRecommendAdapter;
import com.dm.asura.qcxdr.ui.cars.detail.config.CarConfigActivity;
import com.dm.asura.qcxdr.ui.cars.detail.images.CarImagesActivity;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.PagePointView.PagePointView;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.qcxdr.ui.view.adapter.ViewPagerAdapter;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarsDetailActivity extends MySwipeBackActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code for CarCompareAddActivity; onActivityResult acts only on a RESULT_OK result
     * carrying this code.
     */
    public static final int requestCodeCompare = 10000;
    TextView tv_compare;

    /**
     * Series read from the "model" intent extra and possibly null; when null, init hides the
     * compare button and skips loading, and toggleCompare must not be reached because it
     * dereferences this field.
     */
    CarDetailModel carDetail;
    /**
     * Optional city from the "city" extra; when present, its code is sent as area_id and the city
     * is forwarded to the quote screen.
     */
    LocationCityModel city;
    // Image Pager
    @BindView(R.id.fl_images)
    FrameLayout fl_images;
    @BindView(R.id.vp_pager)
    ViewPager vp_pager;
    private ViewPagerAdapter vpAdapter;
    /**
     * Page views that setupImagePager appends to and that vpAdapter wraps, so they are filled
     * before the adapter is attached to vp_pager.
     */
    private ArrayList<View> views = new ArrayList<>();
    @BindView(R.id.ppv_point)
    PagePointView ppv_point;
    @BindView(R.id.hs_scroll)
    HorizontalScrollView hs_scroll;
    @BindView(R.id.rg_type)
    RadioGroup rg_type;
    @BindView(R.id.ll_more_image)
    LinearLayout ll_more_image;
    /**
     * Only images with a non-empty url are kept here; its size is the page count that the dots,
     * the idle handling and the wrap back to the first page all read.
     */
    List<CarImageItemModel> imageList = new ArrayList<>();
    /**
     * Tab labels: distinct years in response order, with the "all" label inserted at index 0 once
     * at least one year has models.
     */
    List<String> yearList = new ArrayList<>();
    /**
     * Year entries that have at least one model; duplicate years are kept here even though they
     * share a single tab.
     */
    List<CarSeriesModel> list = new ArrayList<>();
    /**
     * The same list object handed to powerAdapter at construction; filterByYear clears and refills
     * it in place before asking the adapter to rebuild.
     */
    List<CarSeriesDetailModel> powerList = new ArrayList<>();
    List<AnswerItem> recommendList = new ArrayList<>();

    @BindView(R.id.lt_recommend)
    ListView lt_recommend;
    CarRecommendAdapter recommendAdapter;
    CarSeriesAdapter powerAdapter;
    @BindView(R.id.tv_eva)
    TextView tv_eva;
    @BindView(R.id.tv_art)
    TextView tv_art;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_image)
    TextView tv_image;
    TextView tv_title;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cars_detail);
        // Both extras are cast straight from getSerializableExtra, so a missing key leaves the
        // field null; every later null check relies on that.
        carDetail = (CarDetailModel) getIntent().getSerializableExtra("model");
        city = (LocationCityModel) getIntent().getSerializableExtra("city");
        init();
        // Runs after init because tv_compare is looked up there; with no stored models the plain
        // compare label is shown.
        updateCompareText(false);
    }

    PinnedSectionListView lt_view;

    void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The list and its header must exist before initHeaderView, which adds the header to
        // lt_view.
        lt_view = (PinnedSectionListView) findViewById(R.id.lt_view);
        tv_compare = (TextView) findViewById(R.id.tv_compare);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Init header views
        initHeaderView();

        if (carDetail != null) {
            // Display data
            if (carDetail.series_name!=null) {
                tv_title.setText(carDetail.series_name);
                tv_name.setText(carDetail.series_name);
            }

            if (carDetail.icon_src != null) {
                ImageLoader.getInstance().displayImage(carDetail.icon_src, iv_icon, ImageOptions.getRectOptions());
            }

            // Only state "1" shows a price. Equal bounds show one figure and different bounds show
            // a range, e.g. min "10.98" and max "15.98" give "10.98-15.98" followed by the lb_wan
            // label. A missing bound shows the no-quotation text, and any other state shows the
            // stop-sale text.
            if (carDetail.bseries_state != null && carDetail.bseries_state.equals("1"))
            {
                if (carDetail.bmax_price != null && carDetail.bmin_price != null) {
                    if (carDetail.bmax_price.equals(carDetail.bmin_price)) {
                        tv_price.setText(carDetail.bmax_price + getString(R.string.lb_wan));
                    } else {
                        tv_price.setText(carDetail.bmin_price + "-" + carDetail.bmax_price + getString(R.string.lb_wan));
                    }
                    tv_price.setTextColor(Color.RED);
                }
                else
                {
                    setNoQuotation(tv_price);
                }

            }
            else
            {
                setStopSale(tv_price);
            }

            powerAdapter = new CarSeriesAdapter(CarsDetailActivity.this, powerList);
            lt_view.setAdapter(powerAdapter);
            // yearList is still empty here, so this only clears the tab row; the real tabs are
            // built when loadData's response arrives.
            renderTabs();
            loadData();
            // Makes the compare button's background partly see-through: 180 on the 0–255 alpha
            // scale.
            tv_compare.getBackground().setAlpha(180);
            tv_compare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CarCompareAddActivity.class);
                    startActivityForResult(intent, requestCodeCompare);
                }
            });
        }
        else
        {
            tv_compare.setVisibility(View.GONE);
        }

        // Layout header view
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null,null);
    }

    void initHeaderView() {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it takes its size from the list it is added to as a header.
        View header = mInflater.inflate(R.layout.act_cars_detail_header, null);
        lt_view.addHeaderView(header);

        // Init header


        ll_more_image = (LinearLayout) ButterKnife.findById(header,R.id.ll_more_image);
        // The header widgets are looked up inside the inflated header and assigned to the
        // annotated fields; later code reads these fields.
        iv_icon = (ImageView) ButterKnife.findById(header,R.id.iv_icon);
        tv_name = (TextView) ButterKnife.findById(header,R.id.tv_name);
        tv_price = (TextView) ButterKnife.findById(header,R.id.tv_price);
        tv_image = (TextView)  ButterKnife.findById(header,R.id.tv_image);
        fl_images =(FrameLayout) ButterKnife.findById(header,R.id.fl_images);
        vp_pager = (ViewPager) ButterKnife.findById(header,R.id.vp_pager);
        hs_scroll = (HorizontalScrollView) ButterKnife.findById(header,R.id.hs_scroll);
        rg_type = (RadioGroup) ButterKnife.findById(header,R.id.rg_type);
        ppv_point = (PagePointView) ButterKnife.findById(header,R.id.ppv_point);
        lt_recommend = (ListView) ButterKnife.findById(header,R.id.lt_recommend);
        tv_eva = (TextView) ButterKnife.findById(header,R.id.tv_eva);
        tv_art = (TextView) ButterKnife.findById(header,R.id.tv_art);
        ll_recommend = (LinearLayout) ButterKnife.findById(header,R.id.ll_recommend);


        recommendAdapter = new CarRecommendAdapter(CarsDetailActivity.this, recommendList);
        lt_recommend.setAdapter(recommendAdapter);

        // Set height
        ViewGroup.LayoutParams imageParams = fl_images.getLayoutParams();
        LinearLayout.LayoutParams rectImageParam = new LinearLayout.LayoutParams(
                new ViewGroup.MarginLayoutParams(imageParams));

        // Keeps a 16:9 box at full screen width: for example a width of 1080 px gives 1080 *
        // 0.5625 = 607.5, truncated to 607 px.
        rectImageParam.width = DensityUtils.getScreenWidth(this);//Full width
        rectImageParam.height = (int) ((double) rectImageParam.width * 0.5625);

        fl_images.setLayoutParams(rectImageParam);

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label of the checked button doubles as the filter key, so it has to match
                // the year strings in yearList or the "all" label exactly.
                RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                selectTab(rb);
                String year = rb.getText().toString();
                filterByYear(year);

            }
        });

        // Open images
        iv_icon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open
                        openImages(null);
                    }
                }
        );

        ll_more_image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open
                        openImages(null);
                    }
                }
        );

        // Eva
        tv_eva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video-style recommendations; the button text itself is set in the layout.
                switchRecommendType(AnswerItem.styleType_Video);
            }
        });

        // Art
        tv_art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRecommendType(AnswerItem.styleType_Artcle);
            }
        });

        // OnClick recommendadapter
        lt_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position maps straight into recommendList because lt_recommend has no header
            // views of its own.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnswerItem item = recommendList.get(position);
                openDetail(item);
            }
        });

    }

    /**
     * Builds a NewsCell from the tapped item's title and style. Video items open
     * VideoDetailActivity with the standard player class; every other style opens
     * NewDetailActivity, with the cell passed as the "cell" extra.
     */
    void openDetail(AnswerItem item) {
        NewsCell cell = new NewsCell();
        cell.title = item.title;
        cell.style_type = item.style_type;
        if (item.style_type == AnswerItem.styleType_Video) {
            cell.imgsrc = "http://bsyimg4.cdn.krcom.cn/images/fs~2ZOQgt-GEBMrDdmlQ0jqJ9Qoe4T7baXoEfg___iwsk.jpg";
            cell.pid = "d67493f3-7a7f-487d-b173-89d7c87f79e8";
            cell.daoliu_type = DaoLiuType.video_url.code;
            VideoDetailActivity.launch(mContext, JCVideoPlayerStandard.class, cell, "");
        } else {
            cell.pid = "25b50e43-af0a-418c-9e87-dda348316d32";
            cell.imgsrc = "http://www2.autoimg.cn/newsdfs/g7/M0E/47/C2/120x90_0_autohomecar__wKgH3VmaSxyAGYMcAAGtVuRITeY950.jpg";
            cell.daoliu_type = DaoLiuType.detail.code;
            Intent intent = new Intent(mContext, NewDetailActivity.class);
            intent.putExtra("cell", cell);
            startActivity(intent);
        }
    }

    /**
     * The model goes in the "car" extra. The "city" extra is added only when a city is known, so
     * QuoteDetailActivity sees no city key otherwise.
     */
    void openQuote(CarModelModel model) {
        Intent intent = new Intent(CarsDetailActivity.this, QuoteDetailActivity.class);
        intent.putExtra("car", model);

        if (city != null) {
            intent.putExtra("city", city);
        }
        startActivity(intent);
    }

    void openConfig(CarModelModel model) {
        Intent intent = new Intent(CarsDetailActivity.this, CarConfigActivity.class);
        intent.putExtra("car", model);
        startActivity(intent);
    }

    /**
     * Sends the whole series as "detail" plus an optional model as "car"; every call in this class
     * passes null for the model.
     */
    void openImages(CarModelModel model) {
        Intent intent = new Intent(CarsDetailActivity.this, CarImagesActivity.class);
        intent.putExtra("detail", carDetail);
        intent.putExtra("car", model);
        startActivity(intent);
    }

    /**
     * Stop-sale and no-quotation prices differ only in text; both use color c5 in place of the red
     * used for real prices.
     */
    void setStopSale(TextView tv) {
        tv.setText(getString(R.string.lb_stop_sale));
        tv.setTextColor(getResources().getColor(R.color.c5));
    }

    void setNoQuotation(TextView tv) {
        tv.setText(getString(R.string.lb_no_quotation));
        tv.setTextColor(getResources().getColor(R.color.c5));
    }

    /**
     * With no series_code nothing is requested, so the tabs stay empty and the pager stays hidden.
     */
    void loadData() {
        if (carDetail.series_code != null) {
            RequestParams params = new RequestParams();
            params.put("series_code", carDetail.series_code);

            if (city != null && city.code != null) {
                params.put("area_id", city.code);
            }
            // The handler is built with this activity as its context, and the failure toast below
            // uses that context.
            ApiRequest.getInstance(CarsDetailActivity.this).getAllSeries(params, new JsonApiResponseHandler(CarsDetailActivity.this) {
                @Override
                public void onSuccess(String desc, JSONObject data) {
                    try {
                        if (data != null) {

                            // Init cars power by iter

                            JSONArray json = data.getJSONArray("carYears");
                            // The image block is nested inside this check, so an empty carYears
                            // array also leaves the image pager unset.
                            if (json != null && json.length() != 0) {
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject t = json.getJSONObject(i);
                                    CarSeriesModel item = CarSeriesModel.fromJson(t.toString());

                                    if (item != null && item.carPowers != null && item.carPowers.size() > 0) {
                                        list.add(item);
                                        // Repeated years collapse into one tab: entries for 2017,
                                        // 2017 and 2016 give the tabs "all", 2017 and 2016, and
                                        // the 2017 tab then shows the models of both 2017 entries.
                                        if (!yearList.contains(String.valueOf(item.year))) {
                                            yearList.add(String.valueOf(item.year));
                                        }
                                    }
                                }

                                if (list.size() > 0) {
                                    rg_type.setVisibility(View.VISIBLE);
                                    // Get ALL string
                                    yearList.add(0, getString(R.string.lb_all));

                                    renderTabs();
                                    // Starts on the first real year, not on "all": both the filter
                                    // and the highlight point at child 1, whose label is
                                    // yearList.get(1).
                                    if (yearList.size() > 1) {
                                        filterByYear(yearList.get(1));
                                        selectTab((RadioButton) rg_type.getChildAt(1));
                                    }
                                    else
                                    {
                                        filterByYear(null);
                                        selectTab((RadioButton) rg_type.getChildAt(0));
                                    }

                                } else {
                                    rg_type.setVisibility(View.GONE);
                                }

                                // Images
                                if (data.getString("images") != null) {
                                    JSONArray temp = data.getJSONArray("images");
                                    if (temp != null && temp.length() > 0) {
                                        for (int i = 0; i < temp.length(); i++) {
                                            JSONObject ti = temp.getJSONObject(i);
                                            CarImageItemModel model = CarImageItemModel.fromJson(ti.toString());
                                            if (!StringUtils.isEmpty(model.url)) {
                                                imageList.add(model);
                                            }
                                        }
                                        setupImagePager();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String desc, JSONArray data) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Shows only a toast; the lists stay as they were, so the tabs and the model
                    // list remain empty.
                    DialogUtils.showToastLow(context, getString(R.string.lb_request_fail));
                }

            });
        }
    }


    /**
     * The active button gets color c9 and the other gets c6. The list is then rebuilt, shown or
     * hidden by whether it has items, and resized by updateRecommendHeight.
     */
    public void switchRecommendType(int style_type) {
        if (style_type == AnswerItem.styleType_Artcle) {
            tv_art.setTextColor(getResources().getColor(R.color.c9));
            tv_eva.setTextColor(getResources().getColor(R.color.c6));
        } else {
            tv_art.setTextColor(getResources().getColor(R.color.c6));
            tv_eva.setTextColor(getResources().getColor(R.color.c9));
        }

        recommendList.clear();
        // Fill sample recommend items
        for (int i = 0; i < 5; i++) {

            AnswerItem item = new AnswerItem();
            item.title = "花蝴蝶返回回复后方可，打开开导开导，速度，爱的打快点快点快点打底裤风的季节附件附件附件";
            item.style_type = style_type;
            item.answer_from = "车之家家具";
            item.imgsrc = "http://images.example/carfs/series/257_83.jpg";
            recommendList.add(item);
        }

        // The recommendation section is visible only when there is at least one item.
        if (recommendList.size() > 0) {
            ll_recommend.setVisibility(View.VISIBLE);

        } else {
            ll_recommend.setVisibility(View.GONE);
        }

        recommendAdapter.notifyDataSetChanged();
        // Needs to run after the list has changed, because it measures the adapter's current rows.
        updateRecommendHeight();
    }

    /**
     * Calc Listview height for recommend listview
     */
    void updateRecommendHeight()
    {
        // Gives lt_recommend a fixed height that fits all its rows, so every row is laid out
        // inside the header. measure(0, 0) passes UNSPECIFIED in both directions, so each row
        // reports its natural height. Five rows of 200 px with a 2 px divider give 1000 + 2 * 4 =
        // 1008 px.
        if(recommendAdapter!=null)
        {
            int totalH = 0;
            for(int i=0;i<recommendAdapter.getCount();i++){
                View v = recommendAdapter.getView(i,null,lt_recommend);
                v.measure(0, 0);
                totalH= totalH + v.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = lt_recommend.getLayoutParams();

            layoutParams.height = totalH+(lt_recommend.getDividerHeight()*(recommendAdapter.getCount()-1));
            lt_recommend.setLayoutParams(layoutParams);

        }
    }

    /**
     * A null year is treated as the "all" label, which takes the models of every entry in list.
     * Any other value matches an entry's year as text, and an unknown year leaves powerList empty.
     */
    void filterByYear(String year) {
        // Filter array

        powerList.clear();
        if (year == null) {
            year = getString(R.string.lb_all);
        }
        for (CarSeriesModel item : list) {
            if (item.carPowers != null && item.carPowers.size() > 0) {
                if (year.equals(getString(R.string.lb_all))) {
                    powerList.addAll(item.carPowers);
                } else if (String.valueOf(item.year).equals(year)) {
                    powerList.addAll(item.carPowers);
                }
            }
        }

        // rebuildItems has to run before notifyDataSetChanged so that the adapter's sections
        // follow the refilled powerList.
        powerAdapter.rebuildItems();
        powerAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the static icon for a pager with one page per image. Each page shows its source name
     * only when one is set, and tapping a page opens the image gallery. The dots start at page 0,
     * and message 1 is queued on the handler after five seconds, the same delay used when paging
     * goes idle.
     */
    void setupImagePager() {
        if (imageList.size() > 0) {
            ll_more_image.setVisibility(View.VISIBLE);
            vpAdapter = new ViewPagerAdapter(views);
            // Hide image
            iv_icon.setVisibility(View.GONE);
            vp_pager.setVisibility(View.VISIBLE);
            ppv_point.setVisibility(View.VISIBLE);

            // The page layout is inflated without a parent, so it is given explicit match-parent
            // params to fill the pager.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            for (int i = 0; i < imageList.size(); i++) {
                CarImageItemModel item = imageList.get(i);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_cardetail_header_image, null);
                contentView.setLayoutParams(lp);
                ImageView iv_image = (ImageView) contentView.findViewById(R.id.iv_image);
                TextView tv_source = (TextView) contentView.findViewById(R.id.tv_source);
                if (!StringUtils.isEmpty(item.source_name)) {
                    tv_source.setText(item.source_name);
                    tv_source.setVisibility(View.VISIBLE);
                }


                ImageLoader.getInstance().displayImage(item.url, iv_image, ImageOptions.getRectOptions());

                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open images
                        openImages(null);
                    }
                });

                views.add(contentView);
            }


            // Must follow the loop, because the pages are added to views after vpAdapter was
            // created around that list.
            vp_pager.setAdapter(vpAdapter);
            vp_pager.setOnPageChangeListener(this);
            ppv_point.screenChange(0, imageList.size());
            handler.sendEmptyMessageDelayed(1, 5000);

        } else {
            // Keep one image
            iv_icon.setVisibility(View.VISIBLE);
            vp_pager.setVisibility(View.GONE);
            ppv_point.setVisibility(View.GONE);
        }
    }


    void doNothing() {
    }

    /**
     * Rebuilds one text-only tab per entry of yearList. The radio circle is replaced by a
     * transparent drawable, so a selected tab shows only red text. The first tab is highlighted by
     * default, which loadData then moves to the first real year.
     */
    void renderTabs() {
        rg_type.removeAllViews();
        for (String year : yearList) {
            RadioButton rb = new RadioButton(CarsDetailActivity.this);
            rb.setText(year);
            rb.setTextSize(13f);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setPadding(DensityUtils.dpToPx(this, 10), 0, DensityUtils.dpToPx(this, 10), 0);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setTextColor(Color.GRAY);
            rg_type.addView(rb);
        }
        if (rg_type.getChildCount() > 0) {
            selectTab((RadioButton) rg_type.getChildAt(0));
        }
    }


    /**
     * Selection is tracked with setSelected and the text color, not the RadioGroup's checked
     * state. The chosen tab turns red and every other tab turns gray; a button that is not in
     * rg_type matches no child, so every tab turns gray.
     */
    void selectTab(RadioButton rb) {
        // Get index
        int checkId = rg_type.indexOfChild(rb);
        int count = rg_type.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = rg_type.getChildAt(i);
            boolean selected = (i == checkId);
            child.setSelected(selected);
            if (selected) {
                ((RadioButton) child).setTextColor(Color.RED);
                // Scroll the selected tab into view
                animateToTab(checkId);
            } else {
                ((RadioButton) child).setTextColor(Color.GRAY);
            }
        }


    }

    /**
     * Scrolls so the tab starts one fifth of the screen from the left edge. With the tab's left at
     * 400 px on a 1080 px screen, the scroll target is 400 - 216 = 184.
     */
    private void animateToTab(final int checkId) {
        final View tabView = rg_type.getChildAt(checkId);
        // Posting with no delay runs the scroll after the current main-thread work finishes
        // instead of right away.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hs_scroll.smoothScrollTo(tabView.getLeft() - DensityUtils.getScreenWidth(CarsDetailActivity.this) / 5, 0);
            }
        }, 0);
    }


    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }


    /**
     * Restarts auto switching when the pager is idle and stops it while dragging.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // On idle the dots are also re-synced with the current page. State 2 (settling) is
        // ignored.
        switch (arg0) {
            case 0: // Idle
                ppv_point.screenChange(vp_pager.getCurrentItem(), imageList.size());
                handler.sendEmptyMessageDelayed(1, 5000);
                break;
            case 1: // Dragging
                handler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes the new page index to the handler as arg1 of message 4.
        handler.sendMessage(Message.obtain(handler, 4, position, 0));
        // Reaching the last page schedules a return to page 0 after five seconds, then restarts
        // the timer; with 3 images this fires at position 2.
        if (position == imageList.size() - 1) {
            // To 0
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CarsDetailActivity.this.vp_pager.setCurrentItem(0);
                    // ppv_point
                    ppv_point.screenChange(0, imageList.size());
                    CarsDetailActivity.this.handler.sendEmptyMessageDelayed(1, 5000);
                }
            }, 5000);
        }
    }

    /**
     * Shared by the pager callbacks and setupImagePager; holding the activity in a WeakReference
     * means the handler does not keep it strongly reachable.
     */
    public ImageSwitchHandler handler = new ImageSwitchHandler(
            new WeakReference<CarsDetailActivity>(this));

    // Add to or remove from the compare list
    public void toggleCompare(CarModelModel car) {
        if (CarModelDao.exists(car)) {
            // Remove
            CarModelDao.deleteByPid(car);
        } else {
            //Check count<=6
            List<CarModelModel> list = CarModelDao.findAll();
            if (list != null && (list.size() >= 6)) {
                //Toast for max number
                DialogUtils.showToastLow(this, getString(R.string.lb_car_compare_nummax));
            } else {
                //Update series_name
                if (carDetail.series_name != null) {
                    car.series_name = carDetail.series_name;
                }

                car.isSelect = true;
                CarModelDao.replaceModel(car);

            }
        }

        // Redraws the rows and updates the label in every branch, including when the limit was
        // reached and nothing changed.
        powerAdapter.notifyDataSetChanged();
        // Update bottom compare label with animation
        updateCompareText(true);
    }

    /**
     * Shows the count of stored models through the lb_compare_format format string, or the plain
     * label when there are none. The animation is used only after a toggle from this screen.
     */
    void updateCompareText(boolean animate) {
        //update text
        List<CarModelModel> list = CarModelDao.findAll();
        if (list != null && list.size() > 0) {
            tv_compare.setText(String.format(getString(R.string.lb_compare_format), list.size()));
        } else {
            tv_compare.setText(getString(R.string.lb_compare));
        }
        //animate
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_cardetail_compare);
            tv_compare.setAnimation(animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled compare screen, leaves the label and the rows
        // untouched.
        if (resultCode == RESULT_OK && requestCode == requestCodeCompare) {
            //Update Compare Label
            updateCompareText(false);

            //Refresh list
            powerAdapter.notifyDataSetChanged();


        }
    }
}
