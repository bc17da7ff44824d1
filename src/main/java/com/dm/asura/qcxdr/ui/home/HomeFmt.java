/*
 * Builds the home screen: a horizontal strip of radio-button tabs, one per channel loaded from
 * ChxChannelsDao, above a ViewPager whose TabFragmentAdapter pages follow the same order, so tab
 * index i and page i are the same channel. selectTab moves the pager and recolors the tabs, and it
 * is reached from a tab tap, from a page change and once at startup. A local broadcast receiver
 * registered in onCreateView shows either a network-error bar or a news-count banner. onCreateView
 * must run init before changeStatusBar, which reads the scroll view that init finds.
 */
package com.dm.asura.qcxdr.ui.home;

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
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.model.ChxChannels;
import com.dm.asura.qcxdr.ui.view.NewsFragment;
import com.dm.asura.qcxdr.ui.view.adapter.TabFragmentAdapter;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFmt extends BaseFragment {
    View v_line;
    private HorizontalScrollView hs_scroll;
    private RadioGroup rg_title;
    public ViewPager viewPager;
    private LinearLayout ll_network_bad;
    private TextView list_view_error_text;
    private LinearLayout ll_news_count;
    private TextView tv_news_count;

    private List<ChxChannels> channels = new ArrayList<>();

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_home, null);
        init();
        changeStatusBar();

        registerNetworkReceiver();

        return mView;
    }

    @Override
    protected void lazyLoad() {

    }

    void init() {

        hs_scroll = (HorizontalScrollView) mView.findViewById(R.id.hs_scroll);
        rg_title = (RadioGroup) mView.findViewById(R.id.rg_title);
        viewPager = (ViewPager) mView.findViewById(R.id.viewPager);

        ll_network_bad = (LinearLayout) mView.findViewById(R.id.ll_network_bad);
        ll_news_count = (LinearLayout) mView.findViewById(R.id.ll_news_count);
        tv_news_count = (TextView) mView.findViewById(R.id.tv_news_count);
        list_view_error_text = (TextView) mView.findViewById(R.id.list_view_error_text);
        v_line = mView.findViewById(R.id.v_line);

        // Channels are reloaded on each call, so a second call to init on the same fragment does
        // not duplicate any tab or page.
        channels.clear();
        channels.addAll(ChxChannelsDao.findAll());

        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(adapter);
        // Keeps every channel's page alive, not only its neighbours; for an empty channel list the
        // value is zero, which the pager raises to its minimum of one.
        viewPager.setOffscreenPageLimit(channels.size());

        initTabs(channels);

        initListener();
    }

    void initTabs(List<ChxChannels> channels) {
        // With no channels the strip stays empty and no first tab is selected.
        if (channels == null || channels.size() == 0) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChxChannels channel = channels.get(i);
            // Tabs are added in list order, so a tab's child index in rg_title equals its
            // channel's page index; selectTab and onPageSelected depend on this.
            RadioButton tab = new RadioButton(getActivity());
            tab.setText(channel.title);
            tab.setTextSize(18);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setPadding(DensityUtils.dpToPx(this.getActivity(), 10), 0, DensityUtils.dpToPx(this.getActivity(), 10), 0);
            // A transparent button drawable hides the radio circle and leaves only the text, so
            // text color alone marks the selection.
            tab.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tab.setTextColor(Color.GRAY);
            rg_title.addView(tab);
        }

        // Selecting the first tab at startup shows page 0 and colors that tab red.
        selectTab((RadioButton) rg_title.getChildAt(0));

    }

    void initListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                endHomeImageRefreshBroadCast();
                RadioButton tabNew = (RadioButton) rg_title.getChildAt(position);
                // selectTab calls setCurrentItem with the page already shown, which the pager
                // treats as no change, so this does not fire onPageSelected again.
                selectTab(tabNew);
                TabFragmentAdapter adapter = (TabFragmentAdapter) viewPager.getAdapter();
                // The result of getItem is cast to NewsFragment, so every page the adapter
                // supplies must be one.
                NewsFragment newsFragment = (NewsFragment) adapter.getItem(position);

                // refresh the newly shown page if it has been requested but is still empty
                if (newsFragment != null && newsFragment.sr_refresh != null && newsFragment.rc_view != null && !newsFragment.sr_refresh.isRefreshing()
                        && newsFragment.newsList.size() == 0 && newsFragment.isRequested) {
                    newsFragment.begainHeadRefresh();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // selectTab sets only each tab's selected state and color, never the group's checked
        // state, so this listener fires when a tab is tapped, not on a swipe.
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tabNew = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                selectTab(tabNew);
            }
        });
    }

    void selectTab(RadioButton tabNew) {
        // A tab that is not in the strip gives index -1, which matches no child, so every tab is
        // shown unselected.
        int currentSelectedIndex = rg_title.indexOfChild(tabNew);
        viewPager.setCurrentItem(currentSelectedIndex);
        int childCount = rg_title.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rg_title.getChildAt(i);
            boolean isSelected = (i == currentSelectedIndex);
            child.setSelected(isSelected);
            if (isSelected) {
                highlightTab(child);
                animateToTab(currentSelectedIndex);
            } else {
                unhighlightTab(child);
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void highlightTab(View tab) {
        ((RadioButton) tab).setTextColor(Color.RED);
    }

    private void unhighlightTab(View tab) {
        ((RadioButton) tab).setTextColor(Color.GRAY);
    }

    private void animateToTab(final int currentSelectedIndex) {
        final View tabView = rg_title.getChildAt(currentSelectedIndex);

        Handler handler = new Handler();
        // The scroll is posted with no delay, so it runs after the current message and reads
        // tabView's left edge at that later point.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The strip is placed so the tab's left edge sits a fifth of the screen width from
                // the left: with screenWidth 1080 and the tab at left 600 it scrolls to 600 - 216
                // = 384. For tabs near the start the distance is negative, and the scroll view
                // clamps it to the beginning.
                int distance = (tabView.getLeft() - (int) (screenWidth / 5.0f));
                hs_scroll.smoothScrollTo(distance, 0);
            }
        }, 0);
    }

    void changeStatusBar() {
        // setImmersiveStatusBar reports whether the immersive bar was applied; when it was not,
        // the strip's margins are zeroed. The cast requires the scroll view's layout params to be
        // LinearLayout params.
        boolean has = StatusBarUtils.setImmersiveStatusBar(getActivity(), true);

        if (!has) {
            LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) hs_scroll.getLayoutParams();
            tlp.setMargins(0, 0, 0, 0);
            hs_scroll.setLayoutParams(tlp);
        }
    }

    private void endHomeImageRefreshBroadCast() {
        // LocalBroadcastManager delivers this action only to receivers inside the same process.
        Intent intent = new Intent("com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.chehexun.action.ACTION_NETWORK_BAD".equals(intent.getAction())) {
                    // The error is shown only while networkBadUtitle is set, because
                    // showNetworkError calls expand on it.
                    if (networkBadUtitle != null) {
                        // A missing server_error extra reads as false and shows the network-bad
                        // text; a missing news extra reads as 0.
                        boolean server_error = intent.getBooleanExtra("server_error", false);
                        showNetworkError(server_error);
                    }
                } else if ("com.chehexun.action.ACTION_NEWS_COUNT".equals(intent.getAction())) {
                    int num = intent.getIntExtra("news", 0);
                    showNewsCount(num);
                }
            }
        }
    }

    private NetworkReceiver networkReceiver;

    void registerNetworkReceiver() {
        // Any earlier receiver is unregistered first, so a second onCreateView on the same
        // fragment leaves one receiver, not two that would each update the bars.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_NETWORK_BAD");
        filter.addAction("com.chehexun.action.ACTION_NEWS_COUNT");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver, filter);
    }

    void showNewsCount(int num) {
        ll_network_bad.setVisibility(View.GONE);
        ll_news_count.setVisibility(View.VISIBLE);
        // A count of zero shows the list_noText string; any other count is formatted into the
        // ss_pattern_update pattern.
        if (num == 0) {
            tv_news_count.setText(R.string.list_noText);
        } else {
            tv_news_count.setText(String.format(getString(R.string.ss_pattern_update), num));
        }

        // The banner hides itself 2000 ms later. A posted hide is not cancelled by a later call,
        // so a banner shown again within those two seconds disappears when the earlier timer
        // fires.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_news_count.setVisibility(View.GONE);
            }
        }, 2000);
    }

    void showNetworkError(boolean server_error) {
        list_view_error_text.setText("");
        if (server_error) {
            list_view_error_text.setText(R.string.list_noText);
        } else {
            list_view_error_text.setText(R.string.lb_network_bad);
        }
        // This method and showNewsCount each hide the other bar before showing their own, so
        // neither of them leaves both bars visible.
        ll_news_count.setVisibility(View.GONE);
        ll_network_bad.setVisibility(View.VISIBLE);
        networkBadUtitle.expand(ll_network_bad);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the receiver registered in onCreateView, so it no longer writes to this fragment's
        // views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
    }
}
