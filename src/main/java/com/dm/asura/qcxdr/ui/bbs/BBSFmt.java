/*
 * Shows the locally stored forum channels as swipeable pages, with a scrolling row of radio-button
 * tabs kept in step with the pager in both directions. onCreateView inflates the layout, and init
 * finds the views; only if the DAO returns channels does it build the adapter, tabs and listeners.
 * onCreateView then registers a local broadcast receiver and adjusts the status bar. The receiver
 * shows either a network-error bar or a two-second banner with a new-post count, and onDestroy
 * unregisters it.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.ui.bbs.edit.BBSEditActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.utils.Anim.ViewSelectAnim;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSFmt extends BaseFragment {

    private View mView;
    private HorizontalScrollView hs_scroll;
    private RadioGroup rg_title;
    private ViewPager viewPager;
    private BBSBroadcastReceiver networkReceiver;
    /**
     * This same list instance is handed to BBSFragmentAdapter, so pager positions match indexes in
     * this list.
     */
    private List<BBSChannels> channels = new ArrayList<BBSChannels>();
    /**
     * Set in init only when channels exist. Each tab is one fifth of this width, and animateToTab
     * uses the same width as its scroll offset.
     */
    private float screenWidth = 0;
    private View v_empty;
    private LinearLayout ll_network_bad;
    private TextView list_view_error_text;
    private LinearLayout ll_news_count;
    private TextView tv_news_count;
    private CircleImage editButton;

    @Override
    protected void lazyLoad() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_bbs, null);
        init();
        registerReceivers();
        changeStatusBar();
        return mView;
    }

    void init() {
        hs_scroll = (HorizontalScrollView) mView.findViewById(R.id.hs_scroll);
        rg_title = (RadioGroup) mView.findViewById(R.id.rg_title);
        viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        v_empty = mView.findViewById(R.id.v_empty);
        ll_network_bad = (LinearLayout) mView.findViewById(R.id.ll_network_bad);
        ll_news_count = (LinearLayout) mView.findViewById(R.id.ll_news_count);
        tv_news_count = (TextView) mView.findViewById(R.id.tv_news_count);
        list_view_error_text = (TextView) mView.findViewById(R.id.list_view_error_text);
        editButton = (CircleImage) mView.findViewById(R.id.iv_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curIndex = viewPager.getCurrentItem();
                // The guard covers an empty channel list, where no adapter is set and the current
                // item stays 0.
                if(curIndex < channels.size()){
                    BBSChannels selChannel = channels.get(curIndex);
                    Intent intent = new Intent(getActivity(), BBSEditActivity.class);
                    intent.putExtra("channel", selChannel);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Cleared before refilling, so creating the view again on the same fragment does not
        // duplicate channels.
        channels.clear();
        List<BBSChannels> items = BBSChannelsDao.findAll();
        if (items != null && items.size() > 0) {
            channels.addAll(items);

            BBSFragmentAdapter adapter = new BBSFragmentAdapter(getChildFragmentManager(), channels);
            viewPager.setAdapter(adapter);

            screenWidth = DensityUtils.getScreenWidth(getActivity());

            // Tabs are added before initListener runs, so selecting the first tab inside
            // addChannelTabs triggers no listener.
            addChannelTabs(channels);

            initListener();
        }
    }


    void changeStatusBar() {
        boolean change = StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
        // When the immersive status bar is not applied, the spacer v_empty gets height 0 and takes
        // no room.
        if (!change) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            v_empty.setLayoutParams(params);
        }
    }

    void addChannelTabs(List<BBSChannels> channels) {

        if (channels == null || channels.size() == 0) return;

        for (BBSChannels channel : channels) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setText(channel.title);
            rb.setTextSize(13);
            rb.setGravity(Gravity.CENTER);
            // On a 1080-pixel screen each tab is 216 pixels wide, so five tabs fill the row and
            // any more scroll.
            rb.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth / 5), ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setButtonDrawable(new ColorDrawable(0));
            rb.setTextColor(0xFF888888);

            rg_title.addView(rb);
        }

        if (rg_title.getChildCount() > 0) {

            RadioButton rb = (RadioButton) rg_title.getChildAt(0);

            selectTab(rb);
        }
    }

    void initListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                RadioButton tabButton = (RadioButton) rg_title.getChildAt(position);

                selectTab(tabButton);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

                selectTab(rb);
            }
        });
    }

    void selectTab(RadioButton tabButton) {

        // Can be called from a tab check, a page change or addChannelTabs. setCurrentItem can fire
        // onPageSelected and setChecked can fire onCheckedChanged, each calling back in once. On
        // that second pass the pager and the button are already set, so the calls stop.
        int index = rg_title.indexOfChild(tabButton);

        viewPager.setCurrentItem(index);

        int count = rg_title.getChildCount();

        for (int i = 0; i < count; i++) {

            View child = rg_title.getChildAt(i);

            // Only the child at index is marked selected and checked; every other child gets the
            // unselected animation.
            boolean isSelected = i == index ? true : false;

            child.setSelected(isSelected);

            if (isSelected) {

                ((RadioButton) child).setChecked(true);

                ViewSelectAnim.animateSelected(child);

                animateToTab(index);

            } else {

                ViewSelectAnim.animateUnselected(child);
            }
        }
    }

    /**
     * 跳转到对应的tab
     */
    private void animateToTab(int index) {

        final View tabView = rg_title.getChildAt(index);

        Handler handler = new Handler();

        // Posted with zero delay rather than run inline, so getLeft is read on a later turn of the
        // message loop.
        handler.postDelayed(new Runnable() {
            public void run() {
                // The target leaves one tab width to the left of the selected tab: with 216-pixel
                // tabs, tab 3 at left 648 scrolls to 432. For the first tab the negative target is
                // clamped to 0 by the scroll view.
                int scrollPos = tabView.getLeft() - (int) (screenWidth / 5);
                hs_scroll.smoothScrollTo(scrollPos, 0);
            }
        }, 0);
    }


    void registerReceivers() {

        // Removes any receiver left from an earlier view creation, so only one stays registered.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
        }

        networkReceiver = new BBSBroadcastReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.chehexun.action.ACTION_NETWORK_BAD");
        filter.addAction("com.chehexun.action.ACTION_BBS_COUNT");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver, filter);
    }


    void showNewsCount(int count) {

        ll_network_bad.setVisibility(View.GONE);

        ll_news_count.setVisibility(View.VISIBLE);

        // A count of 5 is formatted into ss_pattern_update; a count of 0 shows the empty-list text
        // instead.
        if (count > 0) {

            tv_news_count.setText(String.format(this.getString(R.string.ss_pattern_update), count));

        } else {

            tv_news_count.setText(getString(R.string.list_noText));
        }

        // The banner hides itself after 2000 ms, and nothing cancels this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ll_news_count.setVisibility(View.GONE);
            }
        }, 2000);

    }

    void showNetworkError(boolean isServerError) {

        list_view_error_text.setText("");

        if (isServerError) {

            // A server error shows the empty-list text; any other error shows the bad-network
            // text.
            list_view_error_text.setText(R.string.list_noText);

        } else {

            list_view_error_text.setText(R.string.lb_network_bad);
        }

        ll_news_count.setVisibility(View.GONE);

        ll_network_bad.setVisibility(View.VISIBLE);

        networkBadUtitle.expand(ll_network_bad);

    }

    class BBSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                // A network-bad broadcast is handled only while networkBadUtitle is non-null.
                // Missing extras default to a plain network error and a count of 0.
                if ("com.chehexun.action.ACTION_NETWORK_BAD".equals(action) && networkBadUtitle != null) {
                    boolean serverError = intent.getBooleanExtra("server_error", false);
                    showNetworkError(serverError);
                } else if ("com.chehexun.action.ACTION_BBS_COUNT".equals(action)) {
                    int count = intent.getIntExtra("news", 0);
                    showNewsCount(count);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
    }


}
