/*
 * Shows a car's photos in two swipeable panes: a main pager with one page per image category, and
 * a drop-down panel that groups the series' models by year. onCreate reads up to three optional
 * intent extras and derives the title and series name from them. It then builds the category tabs
 * and pager and asks the server for the series' models. When that reply yields at least one year,
 * the year tabs and pager are built and the title bar becomes clickable to open the panel. Picking
 * a model in the panel arrives as a local broadcast, which retitles the screen, toggles the panel
 * and makes every category page clear and reload for that model.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarImagesActivity extends MySwipeBackActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rg_title)
    RadioGroup rg_title;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.hs_scroll)
    HorizontalScrollView hs_scroll;
    @BindView(R.id.rl_series)
    RelativeLayout rl_series;
    @BindView(R.id.tv_series)
    TextView tv_series;
    @BindView(R.id.ll_series_type)
    LinearLayout ll_series_type;
    @BindView(R.id.hs_series_scroll)
    HorizontalScrollView hs_series_scroll;
    @BindView(R.id.rg_series_title)
    RadioGroup rg_series_title;
    @BindView(R.id.viewPager_series)
    ViewPager viewPager_series;
    @BindView(R.id.v_empty)
    View v_empty;
    @BindView(R.id.ll_carimage_title)
    LinearLayout ll_carimage_title;
    @BindView(R.id.iv_tip)
    ImageView iv_tip;

    /**
     * Intent extras "quote", "car" and "detail"; any of them may be null, and which ones are
     * present decides both the title (initTitle) and the request parameters (requestCarImages).
     */
    QuoteItemModel quoteItem;
    CarModelModel carModel;
    CarDetailModel carDetail;

    /**
     * titleText is what the top bar shows; it switches between a model name and seriesName, and
     * clickShowOrHidenSeries compares it with tv_series to tell which of the two is active.
     */
    String titleText = null;
    String seriesName = null;

    CarImageFragmentAdapter carImageAdapter;
    CarImageSeriesFragmentAdapter seriesImageAdapter;
    /**
     * Replaced wholesale in loadCategories; its size also sets the main pager's offscreen page
     * limit.
     */
    List<CarImagesCategoryModel> categories = new ArrayList<>();
    /**
     * seriesMap groups parsed models by year; seriesYears holds each key once, in first-seen order
     * until setupSeriesTabs sorts it, and that order decides tab and page order in the series
     * pager.
     */
    HashMap<String, List<CarSeriesDetailModel>> seriesMap = new HashMap<>();
    List<String> seriesYears = new ArrayList<>();
    RequestParams requestParams;
    SeriesClickReceiver seriesClickReceiver;

    /**
     * Order matters: initView binds the views that loadCategories fills, and the receiver is
     * registered before the request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_car_images);

        quoteItem = (QuoteItemModel) getIntent().getSerializableExtra("quote");
        carModel = (CarModelModel) getIntent().getSerializableExtra("car");
        carDetail = (CarDetailModel) getIntent().getSerializableExtra("detail");

        registerClickReceiver();
        initView();
        loadCategories();
        requestCarImages();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app with the
     * matching action reach SeriesClickReceiver; onDestroy undoes the registration.
     */
    void registerClickReceiver() {
        seriesClickReceiver = new SeriesClickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_CLICK_CAR_IMAGE_SERIES");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(seriesClickReceiver, filter);
    }

    void initView() {
        ButterKnife.bind(this);

        initTitle();

        // seriesName was just set by initTitle, so this check must come after it.
        if (!StringUtils.isEmpty(seriesName)) {
            tv_series.setText(seriesName);
        }

        // The title stays unclickable until requestCarImages has built the series panel, so the
        // panel cannot be opened while it is empty.
        ll_carimage_title.setEnabled(false);
        ll_carimage_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShowOrHidenSeries();
            }
        });

        // When setImmersiveStatusBar returns false, the layout margins are cleared and the back
        // button and title are re-centred in the top bar.
        if (!StatusBarUtils.setImmersiveStatusBar(this, true)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_back.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) ll_carimage_title.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_carimage_title.setLayoutParams(layoutParams);
        }

        updateTitle();
    }

    /**
     * Precedence: quoteItem wins over carModel, which wins over carDetail. With carModel and
     * carDetail both given, the title is carModel.car_name and the series name comes from
     * carDetail, overriding carModel.series_name. With only carDetail, both are the series name.
     */
    void initTitle() {
        if (quoteItem != null) {
            titleText = quoteItem.spec_name;
            seriesName = quoteItem.series_name;
        } else if (carModel != null) {
            titleText = carModel.car_name;
            seriesName = carModel.series_name;
            if (carDetail != null) {
                seriesName = carDetail.series_name;
            }
        } else if (carDetail != null) {
            titleText = carDetail.series_name;
            seriesName = carDetail.series_name;
        }
    }

    /**
     * An empty title keeps whatever text tv_title already had; the 200 dp width cap, converted to
     * pixels, applies either way.
     */
    void updateTitle() {
        if (!StringUtils.isEmpty(titleText)) {
            tv_title.setText(titleText);
        }
        tv_title.setMaxWidth(DensityUtils.dpToPx(this, 200.0F));
    }

    /**
     * Tabs are built before the pager because the pager's onPageSelected looks up tabs by
     * position.
     */
    void loadCategories() {
        categories = CarImagesCategoryModel.findAll();

        setupImageTabs();
        setupImagePager();
    }

    /**
     * Waits 500 ms before touching page 0 and returns quietly if the adapter has no fragments by
     * then, in which case only this first refresh is lost.
     */
    void refreshFirstFragment() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (carImageAdapter == null || carImageAdapter.fragments == null || carImageAdapter.fragments.size() <= 0)
                    return;
                CarImageFragment firstFragment = carImageAdapter.fragments.get(0);
                firstFragment.startRefresh();
            }
        }, 500);
    }

    /**
     * Without a network only a toast is shown and nothing is requested, so the series panel stays
     * disabled.
     */
    void requestCarImages() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_network_bad));
            return;
        } else {
            refreshFirstFragment();
        }

        // Parameter choice differs from initTitle's precedence. carModel comes first here, sending
        // spec_code plus carDetail's series_code when present. quoteItem is used only when neither
        // carModel nor carDetail was passed. With no extras at all, the request carries only
        // specimg_ver.
        requestParams = new RequestParams();
        if (carModel != null) {
            if (carDetail != null) {
                requestParams.put("series_code", carDetail.series_code);
            }
            requestParams.put("spec_code", carModel.pid);
        } else if (carDetail != null) {
            requestParams.put("series_code", carDetail.series_code);
        } else if (quoteItem != null) {
            requestParams.put("series_code", quoteItem.series_code);
            requestParams.put("spec_code", quoteItem.spec_code);
        }

        // stored image data version, "1.0.0.0" when none is registered
        RegisterModel registerModel = RegisterDao.findByKeyCode(RegisterModel.keyCode_SPEC_IMG_V1001);
        String specimg_ver = "1.0.0.0";
        if (registerModel != null) {
            specimg_ver = registerModel.keyValue;
        }
        requestParams.put("specimg_ver", specimg_ver);
        ApiRequest.getInstance(mContext).getSeriesImages(requestParams, new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String rawJsonData, JSONObject rawJsonResponse) {
                try {
                    if (rawJsonResponse != null) {
                        // Expected shape is speclist.carYears[], each entry holding carPowers[];
                        // every carPowers entry is parsed on its own with
                        // CarSeriesDetailModel.fromJson.
                        if (!rawJsonResponse.isNull("speclist")) {
                            JSONObject speclist = rawJsonResponse.getJSONObject("speclist");
                            if (speclist != null && !speclist.isNull("carYears")) {
                                JSONArray carYears = speclist.getJSONArray("carYears");

                                if (carYears != null && carYears.length() > 0) {
                                    CarSeriesDetailModel carModel;
                                    for (int i = 0; i < carYears.length(); i++) {
                                        // speclist is reused here to hold the current carYears
                                        // entry.
                                        speclist = carYears.getJSONObject(i);
                                        if (speclist != null && !speclist.isNull("carPowers")) {
                                            JSONArray seriesArray = speclist.getJSONArray("carPowers");
                                            if (seriesArray == null)
                                                break;

                                            for (int j = 0; j < seriesArray.length(); j++) {
                                                carModel = CarSeriesDetailModel.fromJson(seriesArray.get(j).toString());
                                                // Entries lacking carInfos or year are dropped.
                                                // Grouping example: powers with years 2017, 2016,
                                                // 2017 give seriesMap {2017: [first, third], 2016:
                                                // [second]} and seriesYears [2017, 2016].
                                                if (carModel != null && carModel.carInfos != null && carModel.year != null) {
                                                    if (seriesMap.containsKey(carModel.year)) {
                                                        seriesMap.get(carModel.year).add(carModel);
                                                    } else {
                                                        List<CarSeriesDetailModel> models = new ArrayList<>();
                                                        models.add(carModel);
                                                        seriesMap.put(carModel.year, models);
                                                        seriesYears.add(carModel.year);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Each new key appends one year, so the sizes stay equal; the panel is
                        // built only if at least one model survived parsing.
                        if (seriesMap.size() > 0 && seriesMap.size() == seriesYears.size()) {
                            ll_carimage_title.setEnabled(true);
                            setupSeriesTabs();
                            setupSeriesPager();
                        }
                    }
                } catch (Exception e) {
                    // A parse error aborts the rest of the reply and skips the panel setup, though
                    // models added before the error stay in seriesMap.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String rawJsonData, JSONArray rawJsonArray) {

            }

            // A failure only shows a toast; the panel stays disabled.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadError();
            }
        });
    }

    void loadError() {
        DialogUtils.showToastLow(mContext, getString(R.string.lb_request_fail));
    }

    /**
     * Built once. An offscreen limit equal to the category count keeps neighbouring category pages
     * alive instead of destroying them when they scroll away.
     */
    void setupImagePager() {
        if (carImageAdapter == null) {
            carImageAdapter = new CarImageFragmentAdapter(getSupportFragmentManager(), categories, quoteItem, carDetail, carModel);
            viewPager.setAdapter(carImageAdapter);
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A swipe selects the matching tab. The fragment lookup is bounds-checked, and
                    // startRefreshIfEmpty asks pages other than the first to load when they are
                    // shown.
                    selectImageTab((RadioButton) rg_title.getChildAt(position));
                    if (carImageAdapter.fragments == null || position >= carImageAdapter.fragments.size())
                        return;

                    CarImageFragment fragment = carImageAdapter.fragments.get(position);
                    fragment.startRefreshIfEmpty();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Runs once, because the child-count guard stops a second call from adding a second set of
     * tabs. Each tab is a RadioButton whose circle is replaced by a transparent drawable, leaving
     * only the text.
     */
    void setupImageTabs() {
        if (rg_title.getChildCount() == 0) {
            rg_title.removeAllViews();

            CarImagesCategoryModel model;
            RadioButton rb_year;
            for (int i = 0; i < categories.size(); i++) {
                model = categories.get(i);

                rb_year = new RadioButton(mContext);
                rb_year.setText(model.name);
                rb_year.setTextSize(15);
                rb_year.setGravity(Gravity.CENTER);
                rb_year.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rb_year.setPadding(DensityUtils.dpToPx(mContext, 15), 0, DensityUtils.dpToPx(mContext, 15), 0);
                rb_year.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                rb_year.setTextColor(Color.GRAY);

                rg_title.addView(rb_year);
            }

            // Selects the first tab by hand, which also moves the pager to page 0 and scrolls the
            // strip.
            selectImageTab((RadioButton) rg_title.getChildAt(0));

            rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Looks up the checked button so that tab clicks go through the same
                    // selectImageTab path as swipes.
                    RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                    selectImageTab(radioButton);
                }
            });
        }
    }

    /**
     * Shared by tab clicks and page swipes. It moves the pager to the tab's position, marks only
     * that tab selected and red, greys the rest, and scrolls the tab strip to it.
     */
    void selectImageTab(RadioButton radioButton) {
        int index = rg_title.indexOfChild(radioButton);
        viewPager.setCurrentItem(index);

        View childView;
        int count = rg_title.getChildCount();
        for (int i = 0; i < count; i++) {
            childView = rg_title.getChildAt(i);
            childView.setSelected(i == index);
            if (i == index) {
                highlightTab(childView);
                animateToTab(index);
            } else {
                unhighlightTab(childView);
            }
        }
    }

    /**
     * Same steps as selectImageTab, applied to the year tabs and the series pager.
     */
    void selectSeriesTab(RadioButton radioButton) {
        int index = rg_series_title.indexOfChild(radioButton);
        viewPager_series.setCurrentItem(index);

        View childView;
        int count = rg_series_title.getChildCount();
        for (int i = 0; i < count; i++) {
            childView = rg_series_title.getChildAt(i);
            childView.setSelected(i == index);
            if (i == index) {
                highlightTab(childView);
                animateSeriesTab(index);
            } else {
                unhighlightTab(childView);
            }
        }
    }

    /**
     * Posted with zero delay, so the scroll runs on a later turn of the main loop after the tabs
     * have had a chance to be laid out. The target is the tab's left edge minus a fifth of
     * screenWidth: a tab at 600 px with screenWidth 1080 scrolls to 384 px, leaving the tab 216 px
     * in from the edge.
     */
    void animateSeriesTab(int i) {
        final View tabView = rg_series_title.getChildAt(i);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hs_series_scroll.smoothScrollTo(tabView.getLeft() - screenWidth / 5, 0);
            }
        }, 0);
    }

    private void animateToTab(int i) {
        final View tabView = rg_title.getChildAt(i);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hs_scroll.smoothScrollTo(tabView.getLeft() - screenWidth / 5, 0);
            }
        }, 0);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void highlightTab(View view) {
        ((RadioButton) view).setTextColor(Color.RED);
    }

    private void unhighlightTab(View view) {
        ((RadioButton) view).setTextColor(Color.GRAY);
    }

    /**
     * Choosing the series row returns to series-wide images: the title becomes seriesName, the
     * panel toggles, and selectCarModel(null) clears the model filter.
     */
    @OnClick(R.id.tv_series)
    void clickSeries() {
        titleText = seriesName;
        updateTitle();

        clickShowOrHidenSeries();
        selectCarModel(null);
    }

    /**
     * Toggles the year panel and is also reached from v_empty and the title bar. Any running
     * refresh on the image pages is stopped first. Opening colours tv_series one way when the
     * title already equals the series name and another way otherwise, then hands titleText to each
     * series page that has its adapter so its list redraws. The tip icon turns 0 to 180 degrees on
     * opening and 180 to 360 on closing, and setFillAfter keeps the final angle.
     */
    @OnClick(R.id.v_empty)
    void clickShowOrHidenSeries() {
        if (carImageAdapter != null && carImageAdapter.fragments != null) {
            for (CarImageFragment fragment : carImageAdapter.fragments) {
                fragment.stopRefresh();
            }
        }

        RotateAnimation rateAnimation;
        if (rl_series.getVisibility() == View.VISIBLE) {
            rl_series.setVisibility(View.GONE);
            rateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            if (titleText != null && titleText.equals(tv_series.getText().toString())) {
                tv_series.setTextColor(getResources().getColor(R.color.c21));
            } else {
                tv_series.setTextColor(getResources().getColor(R.color.c13));
            }

            if (seriesImageAdapter != null && seriesImageAdapter.fragments != null) {
                for (CarImageSeriesFragment fragment : seriesImageAdapter.fragments) {
                    if (fragment.seriesAdapter != null) {
                        fragment.setTitle(titleText);
                        fragment.seriesAdapter.notifyDataSetChanged();
                    }
                }
            }

            rl_series.setVisibility(View.VISIBLE);
            rateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        rateAnimation.setDuration(250);
        rateAnimation.setFillAfter(true);
        iv_tip.startAnimation(rateAnimation);
    }

    /**
     * Years are sorted in reverse string order, so labels of equal length come newest first: 2015,
     * 2017, 2016 become 2017, 2016, 2015. This sort runs before setupSeriesPager hands seriesYears
     * to its adapter, so tabs and pages share the same order.
     */
    void setupSeriesTabs() {
        if (rg_series_title.getChildCount() == 0) {
            Collections.sort(seriesYears, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            });

            rg_series_title.removeAllViews();

            RadioButton rb_year;
            for (String year : seriesYears) {
                rb_year = new RadioButton(mContext);
                rb_year.setText(year);
                rb_year.setTextSize(15);
                rb_year.setGravity(Gravity.CENTER);
                rb_year.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rb_year.setPadding(DensityUtils.dpToPx(mContext, 15), 0, DensityUtils.dpToPx(mContext, 15), 0);
                rb_year.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                rb_year.setTextColor(Color.GRAY);

                rg_series_title.addView(rb_year);
            }

            selectSeriesTab((RadioButton) rg_series_title.getChildAt(0));

            rg_series_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                    selectSeriesTab(radioButton);
                }
            });
        }
    }

    /**
     * Built once, after setupSeriesTabs has sorted seriesYears; the offscreen limit equal to the
     * year count keeps every year page alive.
     */
    void setupSeriesPager() {
        if (seriesImageAdapter == null) {
            seriesImageAdapter = new CarImageSeriesFragmentAdapter(getSupportFragmentManager(), seriesMap, seriesYears, titleText);
            viewPager_series.setAdapter(seriesImageAdapter);
            viewPager_series.setOffscreenPageLimit(seriesMap.size());
            viewPager_series.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectSeriesTab((RadioButton) rg_series_title.getChildAt(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * A null model means all models of the series. Every page gets the model and drops its images,
     * but only page 0, which is now showing, reloads at once; the others reload when selected
     * through onPageSelected.
     */
    void selectCarModel(CarModelModel model) {
        this.carModel = model;
        viewPager.setCurrentItem(0);

        if (carImageAdapter == null || carImageAdapter.fragments == null) {
            return;
        }

        CarImageFragment fragment;
        for (int i = 0; i < carImageAdapter.fragments.size(); i++) {
            fragment = carImageAdapter.fragments.get(i);
            fragment.setCarModel(carModel);
            fragment.clearImages();
            if (i == 0) {
                fragment.startRefreshIfEmpty();
            }
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    /**
     * LocalBroadcastManager keeps the receiver, which refers to this activity, until it is
     * unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (seriesClickReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(seriesClickReceiver);
        }
    }

    /**
     * Handles a model picked from the series panel; the action is checked again, and a broadcast
     * without a "model" extra is ignored.
     */
    class SeriesClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals("com.chehexun.action.ACTION_CLICK_CAR_IMAGE_SERIES"))
                return;

            CarModelModel model = (CarModelModel) intent.getSerializableExtra("model");
            if (model == null)
                return;

            // Sets the title text first, then toggles the panel (closing it when it is open), then
            // shows the new title and reloads the pages for the model.
            carModel = model;
            titleText = carModel.car_name;
            clickShowOrHidenSeries();
            updateTitle();
            selectCarModel(model);
        }
    }

}
