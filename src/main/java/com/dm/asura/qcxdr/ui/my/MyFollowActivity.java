/*
 * Shows the user's asks, answers and follows as three ViewPager tabs. The selected tab's label is
 * red, and each tab has a badge with its count of pushed ids. onCreate lays out the screen, closes
 * it for a logged-out user, builds the pager in init, and registers a receiver for push-message
 * success and removal. Tab clicks and swipes both go through selectTab. A swipe also asks the
 * shown fragment to refresh if it is empty. Badges are rebuilt from mApp.pushMessage on every
 * resume and broadcast, and the receiver is unregistered in onDestroy.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.push.PushMessageModel;
import com.dm.asura.qcxdr.model.push.PushMessagePidsModel;
import com.dm.asura.qcxdr.ui.my.follow.MyFollowFragment;
import com.dm.asura.qcxdr.ui.my.follow.MyFollowFragmentAdapter;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.ExpandCollapseAnimator;
import com.dm.asura.utils.HeaderLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends MySwipeBackActivity {
    @BindView(R.id.ll_ask)
    LinearLayout ask;
    @BindView(R.id.ll_answer)
    LinearLayout ll_answer;
    @BindView(R.id.ll_follow)
    LinearLayout ll_follow;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_ask)
    TextView tv_ask;
    @BindView(R.id.tv_answer)
    TextView tv_answer;
    @BindView(R.id.tv_follow)
    TextView tv_follow;

    @BindView(R.id.tv_push_ask)
    TextView tv_push_ask;
    @BindView(R.id.tv_push_answer)
    TextView tv_push_answer;
    @BindView(R.id.tv_push_follow)
    TextView tv_push_follow;


    /**
     * The order ask, answer, follow must match the indexes 0, 1 and 2 that selectTab and the click
     * handlers use.
     */
    List<String> tabTitles = new ArrayList<>();
    PushReceiver pushReceiver;

    private ExpandCollapseAnimator titleBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_follow);
        // finish only schedules closing, so init and the receiver registration below still run.
        // onDestroy later unregisters the receiver.
        if (!UserDao.isLoggedIn(mContext)) {
            back();
        }
        init();
        registerPushReceiver();
    }

    void init() {
        ButterKnife.bind(this);
        titleBarHelper = new ExpandCollapseAnimator(this);
        tv_title.setText(R.string.lb_my_asks);
        tabTitles.add(getString(R.string.lb_ask));
        tabTitles.add(getString(R.string.lb_answer));
        tabTitles.add(getString(R.string.lb_focus));
        MyFollowFragmentAdapter adapter = new MyFollowFragmentAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        initListener();
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    void registerPushReceiver() {
        pushReceiver = new PushReceiver();
        IntentFilter pushitf = new IntentFilter();
        pushitf.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE");
        pushitf.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS");
        pushitf.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(pushReceiver, pushitf);
    }

    void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                MyFollowFragmentAdapter mAdapter = (MyFollowFragmentAdapter) viewPager.getAdapter();
                MyFollowFragment item = (MyFollowFragment) mAdapter.getItem(position);

                // The fragment refreshes only when its swipe layout and list exist and no refresh
                // is running. This avoids touching a fragment whose views are not created yet and
                // avoids starting a second load.
                if (item != null && item.sr_refresh != null) {
                    if (!item.sr_refresh.isRefreshing()) {
                        if (item.rc_view != null)
                            item.refreshIfEmpty();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first tab is highlighted at startup, since the pager opens on page 0.
        selectTab(0);
    }

    @OnClick(R.id.ll_ask)
    void clickAsk() {
        selectTab(0);
    }

    @OnClick(R.id.ll_answer)
    void cliclAnswer() {
        selectTab(1);
    }

    @OnClick(R.id.ll_follow)
    void cliclFollow() {
        selectTab(2);
    }

    /**
     * Any position other than 0 or 1 is treated as the follow tab. The chosen label turns red, the
     * other two use color c5, and then the pager moves to the same index.
     */
    void selectTab(int position) {
        if (position == 0) {
            tv_ask.setTextColor(Color.RED);
            tv_follow.setTextColor(getResources().getColor(R.color.c5));
            tv_answer.setTextColor(getResources().getColor(R.color.c5));
        } else if (position == 1) {
            tv_answer.setTextColor(Color.RED);
            tv_ask.setTextColor(getResources().getColor(R.color.c5));
            tv_follow.setTextColor(getResources().getColor(R.color.c5));
        } else {
            tv_follow.setTextColor(Color.RED);
            tv_ask.setTextColor(getResources().getColor(R.color.c5));
            tv_answer.setTextColor(getResources().getColor(R.color.c5));
        }
        viewPager.setCurrentItem(position);
    }


    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    /**
     * Counts come from the pids list of each type entry. "quiz" goes to ask, "reply" to answer and
     * "follow" to follow. If two entries share a type, the later one overwrites the earlier count
     * instead of adding to it. For example, a quiz entry with 2 ids and a reply entry with none
     * show "2" on ask and hide answer. When pids is empty, neither branch runs and the badges keep
     * their previous state.
     */
    void refreshPushBadges() {
        if (mApp != null && mApp.pushMessage != null && mApp.pushMessage.pids != null && UserDao.isLoggedIn(mContext)) {
            PushMessageModel pushMessageModel = mApp.pushMessage;
            if (pushMessageModel.pids.size() > 0) {
                int askPush = 0;
                int answerPush = 0;
                int followPush = 0;
                for (PushMessagePidsModel pushMessage : pushMessageModel.pids) {
                    if (pushMessage.type != null && pushMessage.type.equals("quiz") && pushMessage.pids != null) {
                        askPush = pushMessage.pids.size();
                    } else if (pushMessage.type != null && pushMessage.type.equals("reply") && pushMessage.pids != null) {
                        answerPush = pushMessage.pids.size();
                    } else if (pushMessage.type != null && pushMessage.type.equals("follow") && pushMessage.pids != null) {
                        followPush = pushMessage.pids.size();
                    }
                }
                if (askPush > 0) {

                    tv_push_ask.setText(String.valueOf(askPush));
                    tv_push_ask.setVisibility(View.VISIBLE);
                } else {
                    tv_push_ask.setVisibility(View.GONE);
                }
                if (answerPush > 0) {

                    tv_push_answer.setText(String.valueOf(answerPush));
                    tv_push_answer.setVisibility(View.VISIBLE);
                } else {
                    tv_push_answer.setVisibility(View.GONE);
                }
                if (followPush > 0) {

                    tv_push_follow.setText(String.valueOf(followPush));
                    tv_push_follow.setVisibility(View.VISIBLE);
                } else {
                    tv_push_follow.setVisibility(View.GONE);
                }
            }
        } else {
            tv_push_follow.setVisibility(View.GONE);
            tv_push_answer.setVisibility(View.GONE);
            tv_push_ask.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an instance destroyed before registerPushReceiver has run.
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(pushReceiver);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshPushBadges();
    }

    class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A removal broadcast always rebuilds the badges; it needs no extra.
                if (intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE")) {
                    refreshPushBadges();
                }  else if (intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS")) {
                    // A success broadcast without a "message" extra is ignored. The badges are
                    // rebuilt from mApp.pushMessage, not from this extra.
                    PushMessageModel pushMessage = (PushMessageModel) intent.getSerializableExtra("message");
                    if (pushMessage != null) {
                        refreshPushBadges();
                    }
                }
            }
        }
    }
}
