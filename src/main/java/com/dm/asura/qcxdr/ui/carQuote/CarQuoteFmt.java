/*
 * Hosts a two-page ViewPager under two header tabs, keeps one selected city, and pushes that city
 * into both pages held by CarQuoteFragmentAdapter. The city is first loaded 500 ms after the view
 * is built, from the most recent cached city or a Beijing fallback. Later it can be replaced by
 * local broadcasts that carry a "city" extra. Tab taps, page swipes and switchTab keep the tab
 * colours and the pager position in step. refreshQuoteList starts a pull-to-refresh on the inner
 * QuoteFragment page and sends local start and finish broadcasts for a car icon animation.
 */
package com.dm.asura.qcxdr.ui.carQuote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.quote.QuoteFragment;
import com.dm.asura.qcxdr.ui.quote.adapter.QuoteFragmentAdapter;
import com.dm.asura.qcxdr.ui.quote.location.QuoteLocationActivity;
import com.dm.asura.qcxdr.ui.quote.search.QuoteSearchActivity;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;

import java.util.List;

public class CarQuoteFmt extends BaseFragment {

    /**
     * Inflated layout, kept so initView can bind the annotated fields against it.
     */
    View rootView;
    @BindView(R.id.view_Pager)
    ViewPager view_Pager;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.tv_quote)
    TextView tv_quote;
    @BindView(R.id.tv_car)
    TextView tv_car;
    @BindView(R.id.v_empty)
    View v_empty;
    /**
     * Created in initView; its quoteFragment and carsFragment fields can be null, which updateCity
     * and refreshQuoteList check before use.
     */
    CarQuoteFragmentAdapter fragmentAdapter;
    /**
     * Last city applied by updateCity; it is null until a city is loaded or received, and
     * clickSearch does nothing while it is null.
     */
    LocationCityModel city;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fmt_carquote, null);
        // Registered here and unregistered in onDestroyView, so registrations are paired with view
        // lifetimes.
        registerLocationReceiver();
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops the receiver from calling updateCity or view_Pager on
        // views that are being torn down.
        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(locationReceiver);
        super.onDestroyView();
    }

    void initView() {
        ButterKnife.bind(this, rootView);
        fragmentAdapter = new CarQuoteFragmentAdapter(getFragmentManager());
        view_Pager.setAdapter(fragmentAdapter);
        // Keeps neighbouring pages alive, so both pages stay created when the user switches tabs.
        view_Pager.setOffscreenPageLimit(2);
        view_Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe recolours the tabs here; calling setCurrentItem again with the already
                // selected index does not move the pager.
                switchTab(position);
                // Selecting the car page (index 1) ends the car icon animation.
                if (position == 1) {
                    sendFinishCarIconAnim();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with the quote tab highlighted and page 0 shown.
        switchTab(0);
        //根据状态栏调整占位视图
        changeStatusBar();
        //获取最近访问的城市
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCachedCity();
            }
        }, 500);
    }

    void sendFinishCarIconAnim() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it;
        // refreshQuoteList and page selection send it.
        Intent intent = new Intent("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    void sendStartCarIconAnim() {
        // Counterpart of the finish broadcast, sent only after a refresh has actually started.
        Intent intent = new Intent("com.chehexun.action.ACTION_CAR_START_ICON_ANIM");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    //注册定位监听器
    LocationReceiver locationReceiver;

    void registerLocationReceiver() {
        locationReceiver = new LocationReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chehexun.action.ACTION_CLICK_LOCATION");
        // The filter accepts only the location action that LocationReceiver checks for again.
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mcontext).registerReceiver(locationReceiver, intentFilter);
    }

    //根据状态栏调整占位视图
    void changeStatusBar() {
        // setImmersiveStatusBar returns false when it could not apply; v_empty is then given a
        // height of 0, so no gap is left above the header.
        boolean mSchemeStatusBar = StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
        if (!mSchemeStatusBar) {
            v_empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }


    //加载缓存的城市数据
    void loadCachedCity() {
        // Any exception from the DAO or updateCity is printed and swallowed, which leaves the
        // current city unchanged.
        try {
            //查找最近访问的城市数据
            List<LocationCityModel> recentCities = LocationCityDao.findRecentCities();
            // The first entry is treated as the most recent city; an empty list falls through to
            // the Beijing lookup.
            LocationCityModel locationCityModel = recentCities.isEmpty() ? null : recentCities.get(0);

            if (locationCityModel == null) {
                locationCityModel = LocationCityDao.findBeijing();
            }

            updateCity(locationCityModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateCity(LocationCityModel model) {
        // A null model also falls back to Beijing; if that lookup returns null too, nothing
        // changes.
        if (model == null) {
            model = LocationCityDao.findBeijing();
        }
        if (model != null) {
            city = model;
            // The label changes only for a non-empty name, but the city is still stored and passed
            // to both pages.
            if (!StringUtils.isEmpty(city.name)) {
                tv_location.setText(model.name);
            }
            if (fragmentAdapter != null) {
                if (fragmentAdapter.quoteFragment != null) {
                    fragmentAdapter.quoteFragment.setCity(model);
                }
                if (fragmentAdapter.carsFragment != null) {
                    fragmentAdapter.carsFragment.setCity(model);
                }
            }

        }
    }

    @OnClick(R.id.tv_location)
    void clickLocation() {
        Intent intent = new Intent(getActivity(), QuoteLocationActivity.class);
        // The picker is started without waiting for a result; a new city reaches this fragment
        // only through LocationReceiver.
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.tv_quote)
    void clickQuote() {
        switchTab(0);
    }

    @OnClick(R.id.tv_car)
    void clickCar() {
        switchTab(1);
    }

    void switchTab(int index) {
        // Index 0 highlights the quote tab with c19 and dims the car tab with c13; any other index
        // is handled like 1.
        if (index == 0) {
            tv_quote.setTextColor(getResources().getColor(R.color.c19));
            tv_car.setTextColor(getResources().getColor(R.color.c13));
        } else {
            tv_quote.setTextColor(getResources().getColor(R.color.c13));
            tv_car.setTextColor(getResources().getColor(R.color.c19));
        }
        // If the page changes, onPageSelected calls switchTab again with the same index, which
        // only repeats the colours.
        view_Pager.setCurrentItem(index);
    }

    @OnClick(R.id.ll_search)
    void clickSearch() {
        // Search needs both a context and a loaded city, which is passed as the serializable
        // "city" extra.
        if (mcontext != null && city != null){
            Intent intent = new Intent(mcontext, QuoteSearchActivity.class);
            intent.putExtra("city", city);
            mcontext.startActivity(intent);
        }
        if (fragmentAdapter != null) {
            view_Pager.getCurrentItem();
        }

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 定位监听器
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getAction is dereferenced directly, so the intent must carry an action.
            if (intent != null && intent.getAction().equals("com.chehexun.action.ACTION_CLICK_LOCATION")) {

                // A missing city extra leaves the city unchanged, but the pager still returns to
                // page 0 below.
                LocationCityModel locationCityModel = (LocationCityModel) intent.getSerializableExtra("city");
                if (locationCityModel != null) {
                    updateCity(locationCityModel);
                }
                view_Pager.setCurrentItem(0);
            }
        }
    }

    /**
     * 刷新意向车型列表
     */
    public void refreshQuoteList() {
        //当前选中第一页
        if (view_Pager != null && view_Pager.getCurrentItem() == 0 && fragmentAdapter != null && fragmentAdapter.quoteFragment != null) {

            // Goes two levels down: the quote page's own viewPager and its QuoteFragmentAdapter
            // give the QuoteFragment that is currently shown.
            final QuoteFragment  quoteFragment = (QuoteFragment)((QuoteFragmentAdapter)fragmentAdapter.quoteFragment.viewPager.getAdapter()).getItem(fragmentAdapter.quoteFragment.viewPager.getCurrentItem());
            if (quoteFragment != null && quoteFragment.rc_view != null && quoteFragment.sr_refresh != null) {

                // A new refresh starts only when none is running and the network is connected.
                if (!quoteFragment.sr_refresh.isRefreshing() && NetworkUtils.isNetworkConnected(mcontext)) {

                    // Scrolling happens only when the list has rows; an empty list refreshes
                    // straight away after the delay.
                    if (quoteFragment.list.size() > 0) {
                        //滚动到顶部
                        quoteFragment.rc_view.smoothScrollToPosition(0);
                    }

                    //先滚动到顶部，再刷新
                    quoteFragment.rc_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //开始刷新
                            quoteFragment.sr_refresh.setRefreshing(true);
                            quoteFragment.refresh();
                            sendStartCarIconAnim();
                        }
                    }, 500);

                } else {
                    // The toast appears only when offline; if a refresh is already running, the
                    // animation is simply ended.
                    if (!NetworkUtils.isNetworkConnected(mcontext)) {
                        DialogUtils.showToastLow(mcontext, getString(R.string.lb_network_bad));
                    }
                    //发送车icon，结束动画广播
                    sendFinishCarIconAnim();
                }

            }

        } else {
            //发送车icon，结束动画广播
            sendFinishCarIconAnim();
        }
    }
}
