/*
 * Runs the quote screen: a row of radio-button tabs, one per locally stored quote type, kept in
 * step with a ViewPager of QuoteFragment pages, plus an ad pager and a city selector. On creation
 * it binds views, registers a local broadcast receiver and builds the tabs and pages from the
 * stored types. Setting a city through setCity or applyCity pushes the city to every page and
 * calls loadData. loadData requests reduced-price cars, stores and shows the active ads, splits
 * the cars by type key and gives each page its list. Failures go to showError, which clears the
 * pages and shows an error banner.
 */
package com.dm.asura.qcxdr.ui.quote;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.db.dbDao.quote.QuoteTypeDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.qcxdr.ui.quote.adapter.QuoteFragmentAdapter;
import com.dm.asura.qcxdr.ui.quote.location.QuoteLocationActivity;
import com.dm.asura.qcxdr.ui.quote.search.QuoteSearchActivity;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteFmt extends BaseFragment {
    @BindView(R.id.iv_anim) ImageView iv_anim;
    @BindView(R.id.viewPager) public ViewPager viewPager;
    @BindView(R.id.ll_type) LinearLayout ll_type;
    @BindView(R.id.rg_title) RadioGroup rg_title;
    @BindView(R.id.hs_scroll) HorizontalScrollView hs_scroll;

    @BindView(R.id.ll_news_count) LinearLayout ll_news_count;
    @BindView(R.id.tv_news_count) TextView tv_news_count;
    @BindView(R.id.ll_network_bad) LinearLayout ll_network_bad;
    @BindView(R.id.list_view_error_text) TextView list_view_error_text;
    @BindView(R.id.ll_search_root) LinearLayout ll_search_root;

    @BindView(R.id.vp_ad) ViewPager vp_ad;

    @BindView(R.id.ll_search) LinearLayout ll_search;
    @BindView(R.id.tv_location) TextView tv_location;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    QuoteActionReceiver actionReceiver;

    private View mView;
    /**
     * The current city; loadData reads its code and name, so it must be set before any load runs.
     */
    LocationCityModel city;
    /**
     * Ordered quote types: index i is both tab i in rg_title and page i in the pager.
     */
    List<QuoteTypeModel> quoteTypes = new ArrayList<>();

    /**
     * Ads on screen now; replaced only when a response brings at least one active ad.
     */
    List<AdModel> ads = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.act_quote, null);
        // Views are bound first because the receiver's handlers and the tab building both use the
        // bound fields.
        initView();
        registerReceivers();
        loadLocalData();
        return mView;
    }

    void initView(){
        ButterKnife.bind(this, mView);
    }

    void registerReceivers(){
        actionReceiver = new QuoteActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_QUOTE_DATA_COUNT");
        filter.addAction("com.chehexun.action.ACTION_QUOTE_NET_ERROR");
        filter.addAction("com.chehexun.action.ACTION_QUOTE_CACHE_DATA_UPDATE");
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver handles three actions: new-count, network-error and cache-update.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, filter);
    }

    void loadLocalData(){
        // If the result is null, no tabs or pages are built. Otherwise the list is refilled in
        // place, because this same object is handed to the adapter in setupViewPager.
        List<QuoteTypeModel> list = QuoteTypeDao.loadTypes(mcontext);
        if (list != null) {
            quoteTypes.clear();
            quoteTypes.addAll(list);
            buildTabs();
            setupViewPager();
        }
    }

    public void setCity(LocationCityModel city) {
        try {
            // When a city is already set, only a non-null one with a different code replaces it;
            // when none is set, any value, even null, is taken. applyCity then runs with the
            // argument either way and assigns this.city itself.
            if (this.city != null) {
                if (city != null && city.code != null && !city.code.equals(this.city.code)) {
                    this.city = city;
                }
            } else {
                this.city = city;
            }
            applyCity(city);
        } catch (Exception e) {
            // Any exception raised while applying the city, including the synchronous part of
            // loadData, is printed and swallowed.
            e.printStackTrace();
        }
    }

    public void applyCity(LocationCityModel city){
        // A null city falls back to a lookup by a fixed name. city.name is read right after, so
        // that lookup must return a row.
        if(city == null){
            city = LocationCityDao.findByName("北京");
        }

        // An empty name keeps the label's previous text.
        if(!StringUtils.isEmpty(city.name)){
            tv_location.setText(city.name);
        }

        this.city = city;

        if (adapter != null && adapter.fragments != null) {
            for (QuoteFragment fragment : adapter.fragments) {
                fragment.setCity(this.city);
            }
        }

        // Cleared before each load; distributeItems copies this flag into every page's
        // hasLoadError.
        needRefresh = false;
        loadData();
    }

    @OnClick(R.id.ll_search)
    public void clickSearch(){
        // Passes the current city as the "city" extra; this is null if no city has been set yet.
        Intent intent = new Intent(getActivity(), QuoteSearchActivity.class);
        intent.putExtra("city", city);
        mcontext.startActivity(intent);
    }

    @OnClick(R.id.tv_location)
    void clcikLocation(){
        Intent intent = new Intent(getActivity(), QuoteLocationActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 发送停止
     */
    void sendCarFinishAnim(){
        // Sent when a load ends offline, after a parsed response, or through showError.
        Intent intent = new Intent("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    //获取降价车列表
    void loadData() {
        // Offline: no request is made, a toast is shown and the finish signal is sent, so the
        // pages keep their old lists.
        if (!NetworkUtils.isNetworkConnected(mcontext)) {
            DialogUtils.showToastLow(mcontext, getString(R.string.lb_network_bad));
            sendCarFinishAnim();
        } else {

            final RequestParams params = new RequestParams();
            params.put("area_id", city.code);
            params.put("area_name", city.name);

            // The ad version goes out only once per change, because the flag is cleared and saved
            // right after the parameter is added. Later loads leave it out until isVerChange is
            // set again, and an empty local version is sent as "0".
            final RegisterModel model = RegisterDao.findByKeyCode(RegisterModel.keyCode_SAD_REDU_BAN_V1001);
            if (model != null && model.isVerChange) {
                String localVer = model.localVer;
                params.put("ad_redu_ban_ver", StringUtils.isEmpty(localVer) ? "0" : localVer);
                model.isVerChange = false;
                RegisterDao.save(model);
            }

            ApiRequest.getInstance(mcontext).getReducedCars(params, new JsonApiResponseHandler(mcontext){
                @Override
                public void onSuccess(String result, JSONArray obj) {

                }

                @Override
                public void onSuccess(String result, JSONObject obj) {
                    if(obj != null){
                        try {
                            // Starts empty for each response. If the body has no advertises field,
                            // setAds gets an empty list and the ads already shown stay.
                            List<AdModel> ads = new ArrayList<>();

                            if(!obj.isNull("advertises")){
                                JSONArray adArray = obj.getJSONArray("advertises");
                                if(adArray != null){
                                    //返回广告字段时清除该广告位的本地记录
                                    AdDao.deleteByKeyCode(RegisterModel.keyCode_SAD_REDU_BAN_V1001);
                                    for (int i = 0; i < adArray.length(); i++) {
                                        AdModel ad = AdModel.fromJson(adArray.getJSONObject(i).toString());
                                        // Each stored ad gets a fresh random aId, so records saved
                                        // by this load get ids of their own.
                                        ad.aId = UUID.randomUUID().toString();
                                        ads.add(ad);
                                    }
                                    AdDao.saveAll(ads);
                                }
                            }
                            setAds(ads);

                            // Keyed by each quote type's keyValue. A type whose key is missing
                            // from reduce_cars gets no entry, so its page later receives null; a
                            // key that is present but has no usable cars gets an empty list.
                            HashMap<String, List<QuoteItemModel>> map = new HashMap<>();
                            if(!obj.isNull("reduce_cars")){
                                JSONObject reducedCars = obj.getJSONObject("reduce_cars");
                                if (reducedCars != null) {
                                    for (QuoteTypeModel quoteType : quoteTypes) {
                                        List<QuoteItemModel> items = new ArrayList<>();

                                        if (quoteType.keyValue != null && !reducedCars.isNull(quoteType.keyValue)) {
                                            JSONArray cars = reducedCars.getJSONArray(quoteType.keyValue);
                                            if (cars != null) {
                                                for (int k = 0; k < cars.length(); k++) {
                                                    JSONObject o = cars.getJSONObject(k);
                                                    QuoteItemModel car = QuoteItemModel.fromJson(o.toString());

                                                    // Cars without a pid are dropped; for example, 5
                                                    // entries with one null pid leave 4 items.
                                                    if (car != null && car.pid != null) {
                                                        items.add(car);
                                                    }

                                                }
                                            }
                                            map.put(quoteType.keyValue, items);
                                        }

                                    }
                                }
                            }

                            distributeItems(map);

                            sendCarFinishAnim();

                        } catch (Exception e) {
                            // Any parse or storage failure switches to the error state, which also
                            // clears every page's list.
                            e.printStackTrace();
                            showError();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable responseString, JSONObject errorResponse) {
                    // The parent handler runs first, then the same error path as a parse failure.
                    super.onFailure(statusCode, headers, responseString, errorResponse);
                    showError();
                }
            });
        }
    }

    /**
     * 设置广告位
     */
    void setAds(List<AdModel> list){
        // Only ads that AdDao reports as active are kept. For example, 3 returned ads with none
        // active leave the previous ads on screen, and the pager stays visible if there were any.
        if(list != null && list.size() > 0){

            List<AdModel> tempAds = new ArrayList<>();
            for (AdModel ad : list) {
                if (AdDao.isActive(ad)) {
                    tempAds.add(ad);
                }
            }

            if (tempAds.size() > 0) {
                ads.clear();
                ads.addAll(tempAds);
            }
        }
        //广告位为空时隐藏广告，并改变搜索栏的背景色
        if(ads.size() == 0){
            vp_ad.setVisibility(View.GONE);
            ll_search_root.setBackgroundColor(getResources().getColor(R.color.c25));
        }else{
            vp_ad.setVisibility(View.VISIBLE);
            ll_search_root.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    //控件生成，有几个就添加几个
    void buildTabs() {
        // Cleared first so that a rebuild does not append a second set of tabs.
        rg_title.removeAllViews();
        for (int i = 0; i < quoteTypes.size(); i++) {
            final QuoteTypeModel ac = quoteTypes.get(i);
            RadioButton rb = new RadioButton(getActivity());
            rb.setText(ac.keyName);
            rb.setTextSize(14);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setPadding(DensityUtils.dpToPx(getActivity(), 10),0,DensityUtils.dpToPx(getActivity(), 10),0);
            // A transparent drawable hides the radio circle, so each button shows only its text.
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setTextColor(Color.GRAY);
            rg_title.addView(rb);
        }
        // The first tab is styled and shown before the listener is attached, so this initial
        // selection does not go through onCheckedChanged.
        selectTab((RadioButton) rg_title.getChildAt(0));
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is resolved back to its button, and the button's index in the
                // group gives the page.
                RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                selectTab(rb);
            }
        });
    }

    //控件选中
    void selectTab(RadioButton rb){
        // A tab's index in the group equals its page index, because buildTabs adds one button per
        // quote type, in order.
        int position = rg_title.indexOfChild(rb);
        viewPager.setCurrentItem(position);

        int count = rg_title.getChildCount();
        for(int i = 0; i < count; i++){
            View view = rg_title.getChildAt(i);
            // Selected state and text colour are reset on every tab, so only the tab at position
            // ends up highlighted.
            view.setSelected(i == position);
            if(i == position){
                setTabSelected(view);

                animateToTab(position);
            }else{
                setTabUnselected(view);
            }
        }
    }

    private void animateToTab(int position) {
        final View tabView = rg_title.getChildAt(position);
        Handler handler = new Handler();
        // Posted with zero delay, the scroll runs on a later pass of the main looper instead of
        // inline. It leaves a fifth of the screen width before the tab: with screenWidth 1080 and
        // a tab starting at 500 px, it scrolls to 500 - 216 = 284.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hs_scroll.smoothScrollTo(tabView.getLeft() - (int) (screenWidth / 5.0F), 0);
            }
        }, 0);
    }

    /**
     * Sets the selected tab style.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTabSelected(View view) {
        RadioButton rb = (RadioButton) view;

        rb.setTextColor(getResources().getColor(R.color.c21));
    }

    /**
     * Sets the unselected tab style.
     */
    private void setTabUnselected(View view) {
        RadioButton rb = (RadioButton) view;

        rb.setTextColor(Color.GRAY);
    }


    /**
     * Created on the first setupViewPager call and reused afterwards. Its fragments list is what
     * applyCity, distributeItems and showError walk.
     */
    QuoteFragmentAdapter adapter;
    //初始化pageradapter，绑定viewpager
    void setupViewPager() {
        if (adapter == null) {
            adapter = new QuoteFragmentAdapter(getChildFragmentManager(), quoteTypes);
        }
        viewPager.setAdapter(adapter);
        // Keeps up to that many pages alive on each side of the current one, so with n types every
        // page stays alive to receive city and list updates.
        viewPager.setOffscreenPageLimit(quoteTypes.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching tab, which also fires the group's listener; both
                // paths end in selectTab for the same position.
                RadioButton rb = (RadioButton) rg_title.getChildAt(position);
                rb.setChecked(true);
                selectTab(rb);

                QuoteFragmentAdapter adapter = ((QuoteFragmentAdapter) (viewPager.getAdapter()));
                // Every page change asks the page now on screen to refresh itself.
                QuoteFragment currentFragment = (QuoteFragment) adapter.getItem(position);
                if (currentFragment != null) {
                    currentFragment.autoRefresh();
                }
            }
        });
    }

    /**
     * Copied into every page's hasLoadError by distributeItems; applyCity sets it to false before
     * each load.
     */
    public boolean needRefresh;
    void distributeItems(HashMap<String, List<QuoteItemModel>> map){
        if(adapter != null && adapter.fragments != null){
            for (int i = 0; i < adapter.fragments.size(); i++) {
                QuoteFragment fragment = adapter.fragments.get(i);
                fragment.hasLoadError = needRefresh;

                fragment.setCity(this.city);

                // A page whose type key is not in the map receives null.
                fragment.updateList(map.get(fragment.quoteType.keyValue));
            }

            // After all pages have their lists, only the page currently on screen is asked to
            // refresh.
            QuoteFragment currentFragment = (QuoteFragment) ((QuoteFragmentAdapter) (viewPager.getAdapter())).getItem(viewPager.getCurrentItem());
            if (currentFragment!= null) {
                currentFragment.autoRefresh();
            }
        }
    }


    public void showNewsCount(int count){
        ll_network_bad.setVisibility(View.GONE);

        // A count of zero or less shows nothing new. The banner is hidden after 2000 ms in every
        // case.
        if(count > 0){
            ll_news_count.setVisibility(View.VISIBLE);
            tv_news_count.setText(String.format(getString(R.string.ss_pattern_update), count));
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_news_count.setVisibility(View.GONE);
            }
        }, 2000);
    }

    public void showError(){
        // The message depends on connectivity at the moment of the call: online picks list_noText,
        // offline picks lb_network_bad.
        list_view_error_text.setText("");

        if (NetworkUtils.isNetworkConnected(mcontext)) {
            list_view_error_text.setText(R.string.list_noText);
        } else {
            list_view_error_text.setText(R.string.lb_network_bad);
        }

        // The new-count banner is hidden so that only the error banner shows.
        ll_news_count.setVisibility(View.GONE);
        ll_network_bad.setVisibility(View.VISIBLE);

        networkBadUtitle.expand(ll_network_bad);

        if(adapter != null && adapter.fragments != null) {
            for (int i = 0; i < adapter.fragments.size(); i++) {
                // Every page's list is cleared with null before the finish signal is sent.
                adapter.fragments.get(i).updateList(null);
            }
        }

        sendCarFinishAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreateView never ran, in which case no receiver was registered.
        if(actionReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
        }
    }

    class QuoteActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing count extra reads as 0, which shows no count banner.
                if (intent.getAction().equals("com.chehexun.action.ACTION_QUOTE_DATA_COUNT")) {
                    int count = intent.getIntExtra("count", 0);

                    showNewsCount(count);

                } else if(intent.getAction().equals("com.chehexun.action.ACTION_QUOTE_NET_ERROR")){
                    showError();
                } else if(intent.getAction().equals("com.chehexun.action.ACTION_QUOTE_CACHE_DATA_UPDATE")){


                }
            }
        }
    }

    /**
     * Empty; loading starts from onCreateView through loadLocalData and from setCity through
     * loadData.
     */
    @Override
    protected void lazyLoad() {

    }
}
