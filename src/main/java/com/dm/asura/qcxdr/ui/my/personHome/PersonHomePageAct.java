/*
 * A profile page with a sticky tab indicator over a two-page ViewPager of PersonHomeFragment
 * lists. The indicator and the pager follow each other: title clicks set the pager item, and pager
 * scrolling and selection move the indicator. Each page is asked to load when selected and loads
 * only while its list is empty. In init, titles must be filled before the pager adapter is built,
 * because the adapter creates one fragment per title. A LocalReceiver is registered in init and
 * unregistered in onDestroy.
 */
package com.dm.asura.qcxdr.ui.my.personHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.ui.view.stickyNavLayout.SimpleViewPagerIndicator;
import com.dm.asura.qcxdr.ui.view.stickyNavLayout.StickyNavLayout;
import com.dm.asura.utils.HeaderLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonHomePageAct extends MySwipeBackActivity {
    @BindView(R.id.id_stickynavlayout_indicator)
    SimpleViewPagerIndicator simpleViewPagerIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager viewPager;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.root_scroll)
    StickyNavLayout root_scroll;
    @BindView(R.id.v_top_line)
    View v_top_line;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    final String TAG = "PersonHomePageAct";
    List<String> titles = new ArrayList<>();
    PersonHomeFragmentAdapter pagerAdapter;
    LocalReceiver localReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_home);
        init();
    }
    void init(){
        ButterKnife.bind(this);
        HeaderLayoutUtils.layoutHeaderViews(this,iv_back, tv_title, null, null);
        tv_title.setVisibility(View.GONE);
        // The header bar and its bottom line are made transparent, and the title is hidden.
        ll_top.setBackgroundColor(getResources().getColor(R.color.transparent));
        v_top_line.setBackgroundColor(getResources().getColor(R.color.transparent));
        registerLocalReceiver();
        setupTitles();
        initListener();
        setupViewPager();
    }
    void registerLocalReceiver(){
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter has no actions added to it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }
    void setupViewPager(){
        pagerAdapter=new PersonHomeFragmentAdapter(getSupportFragmentManager(),titles);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the title count (2), so every page stays alive and keeps its loaded
        // list while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size());
        // On a pager that is already at 0, setCurrentItem(0) does not call onPageSelected, so page
        // 0 is loaded directly on the next line.
        viewPager.setCurrentItem(0);

        pagerAdapter.loadFragmentData(0);
    }
    void setupTitles(){
        // The two literal titles fix the page count at two.
        titles.add("动态");
        titles.add("问答");
        simpleViewPagerIndicator.setTitles(titles);
        simpleViewPagerIndicator.setClickTitleListener(new SimpleViewPagerIndicator.ClickTitleListener() {
            @Override
            public void clickTitle(View view, int index) {
                viewPager.setCurrentItem(index);
            }
        });
    }
    void initListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lets the indicator follow the drag offset between pages, not just the final
                // selection.
                simpleViewPagerIndicator.scroll(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) {
                simpleViewPagerIndicator.setCurrentTitle(position);
                // Runs on every selection. The fragment's empty-list check keeps this from
                // fetching again.
                pagerAdapter.loadFragmentData(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init registered the receiver.
        if(localReceiver!=null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
    }
    /**
     * Its onReceive is empty, so broadcasts it receives have no effect.
     */
    class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
