/*
 * Main tabbed screen: it hosts four tab fragments in one container, keeps the bottom tab bar's
 * icons, labels, refresh spinners and message badge in step with them, and shows app update and
 * install dialogs. onCreate restores any fragments the framework recreated, binds views, shows the
 * current tab and registers a local broadcast receiver, then starts patch checking, push, pending
 * push detail, location and the storage permission request. A tab click either refreshes the tab
 * already shown or switches tabs through showSelectedTab, then posts a message so the handler
 * records a page view. Broadcasts from elsewhere in the app start and stop the spinners, update
 * the badge, launch pop-up ads and open the update or install dialog. currentTab, the fragment
 * fields and appVersion, which is copied onto BaseApplication, are the state these paths share.
 */
package com.dm.asura.qcxdr.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.pushservice.PushManager;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.common.PageTag;
import com.dm.asura.qcxdr.db.dbDao.TabBarDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.AppVersionModel;
import com.dm.asura.qcxdr.model.PatchInfo;
import com.dm.asura.qcxdr.model.TabBarModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.push.PushMessageModel;
import com.dm.asura.qcxdr.service.PushMessageService;
import com.dm.asura.qcxdr.ui.ad.PopAdActivity;
import com.dm.asura.qcxdr.ui.answers.AnswersNewFmt;
import com.dm.asura.qcxdr.ui.carQuote.CarQuoteFmt;
import com.dm.asura.qcxdr.ui.cars.CarsFmt;
import com.dm.asura.qcxdr.ui.home.HomeFmt;
import com.dm.asura.qcxdr.ui.my.MyFmt;
import com.dm.asura.qcxdr.ui.quote.QuoteFmt;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewsFragment;
import com.dm.asura.qcxdr.ui.view.adapter.TabFragmentAdapter;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.GsonHelper;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PatchUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.appDown.AppDownloader;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.qcxdr.utils.location.LocationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity  {

    /**
     * Message codes for the handler below. The tab codes 1 to 4 are message ids, not tab indices:
     * MSG_CARS_TAB is 3 while TAB_CARS_INDEX is 1.
     */
    public final static  int  MSG_PATCH_CHECK                     = 1000;
    public final static  int  MSG_HOME_TAB                        = 1;
    public final static  int  MSG_ANSWERS_TAB                     = 2;
    public final static  int  MSG_CARS_TAB                        = 3;
    public final static  int  MSG_MY_TAB                          = 4;


    /**
     * Each tab has a container, a static icon, a rotating refresh icon, which home, answers and
     * car have, and a label. ButterKnife fills these fields in init, so they are null before init
     * runs.
     */
    @BindView(R.id.ll_home) LinearLayout ll_home;
    @BindView(R.id.iv_home) ImageView iv_home;
    @BindView(R.id.iv_home_refresh) ImageView iv_home_refresh;
    @BindView(R.id.tv_home) TextView tv_home;

    @BindView(R.id.ll_answers) LinearLayout ll_answers;
    @BindView(R.id.iv_answers) ImageView iv_answers;
    @BindView(R.id.iv_answer_refresh) ImageView iv_answer_refresh;
    @BindView(R.id.tv_answers) TextView tv_answers;

    @BindView(R.id.ll_car) LinearLayout ll_cars;
    @BindView(R.id.iv_car) ImageView iv_car;
    @BindView(R.id.iv_car_refresh) ImageView iv_car_refresh;
    @BindView(R.id.tv_car) TextView tv_car;

    @BindView(R.id.ll_my) LinearLayout ll_my;
    @BindView(R.id.iv_my) ImageView iv_my;
    @BindView(R.id.tv_my) TextView tv_my;
    /**
     * Badge on the "my" tab that shows the push message count; updatePushBadge sets it.
     */
    @BindView(R.id.tv_my_push) TextView tv_my_push;


    /**
     * Every tab transaction goes through this manager, and fragments are added under the tags
     * "tab_home", "tab_car", "tab_answers" and "tab_my".
     */
    private FragmentManager fragmentManager = this.getSupportFragmentManager();
    /**
     * Shared by showSelectedTab and hideTabs: hideTabs adds hide operations to this transaction,
     * so it may run only after beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;
    private HomeFmt homeFragment;
    private QuoteFmt quoteFragment;
    private CarQuoteFmt carQuoteFragment;
    private CarsFmt carsFragment;
    private AnswersNewFmt answersFragment;
    private MyFmt myFragment;
    Context context;
    Activity activity;
    BaseApplication baseApp;
    private ActionReceiver actionReceiver;
    AppVersionModel appVersion;
    /**
     * Time in milliseconds of the last Back press that showed the exit tip. It starts at 0, so the
     * first press always shows the tip.
     */
    private long lastBackPressTime;
    /**
     * Holds one of the TAB_*_INDEX values and starts on the home tab.
     */
    private int currentTab = 0;

    /**
     * These values must match the literal cases 0 to 3 in showSelectedTab and updateTabBars.
     * Changing one without the other selects the wrong fragment and highlight.
     */
    int TAB_HOME_INDEX = 0;
    int TAB_CARS_INDEX = 1;
    int TAB_ANSWERS_INDEX = 2;
    int TAB_MY_INDEX = 3;


    /**
     * Views of whichever update or install dialog was built last; they are looked up again each
     * time a dialog is created.
     */
    TextView updateButton;
    TextView noUpdateButton;
    TextView installButton;
    TextView noInstallButton;
    TextView tv_desc;
    TextView installDescView;
    private AlertDialog updateDialog;
    /**
     * Set on the first tap of the home tab. Until then, the home "finish" broadcast leaves the
     * home icon alone.
     */
    private boolean homeTabClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        activity = this;
        baseApp = (BaseApplication)getApplication();
        // After recreation the fragment manager has already restored the tab fragments, so they
        // are looked up by their tags. Otherwise showSelectedTab would see null fields and add a
        // second copy of each.
        if (savedInstanceState != null) {
            homeFragment = (HomeFmt) fragmentManager.findFragmentByTag("tab_home");
            carQuoteFragment = (CarQuoteFmt) fragmentManager.findFragmentByTag("tab_car");
            answersFragment = (AnswersNewFmt) fragmentManager.findFragmentByTag("tab_answers");
            myFragment = (MyFmt) fragmentManager.findFragmentByTag("tab_my");
        }
        // init must run first because it binds the views that showSelectedTab and the receiver
        // touch.
        init();
        registerActionReceiver();
        // Only posts a message, so the patch check runs on the main looper after onCreate returns.
        checkPatch();
        initPush();
        openPushDetail();
        initLocation();
        PermissionUtils.requestStoragePermission(this);
    }

    /**
     * Starts the push SDK with the app key from resources.
     */
    private void initPush(){
        //百度推送
        PushManager.startWork(getApplicationContext(), 0,
                getString(R.string.bPush_appkey));

    }

    /**
     * Binds the views, then shows the tab in currentTab, which is home unless the value has been
     * changed.
     */
    private void init(){
        ButterKnife.bind(this);
        showSelectedTab();

    }

    /** 点击推送通知打开详情 */
    private void openPushDetail(){
        // A push payload saved under "BPushDataKey" opens its news detail once: the key is removed
        // before parsing, so a payload that fails to parse or lacks a pid is dropped and not
        // retried.
        PreferenceHelper pref = new PreferenceHelper(this);
        String content = pref.getString("BPushDataKey");
        if(content != null){
            pref.remove("BPushDataKey");
            NewsCell news = NewsCell.fromJson(content);
            if(news == null || news.getPid() == null)return;
            Intent it = new Intent(this, NewDetailActivity.class);
            it.putExtra("cell",news );
            startActivity(it);
        }
    }

    void  registerActionReceiver(){

        // Registered with LocalBroadcastManager, so only broadcasts sent through it within this
        // process arrive. onDestroy unregisters it.
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        //action用于动作匹配
        filter.addAction("com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM");
        filter.addAction("com.chehexun.action.ACTION_ANSWERS_FINISH_ICON_ANIM");
        filter.addAction("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM");
        filter.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS");
        filter.addAction("com.chehexun.action.ACTION_AD_SHOW_POPS");
        filter.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE");
        filter.addAction("com.chehexun.action.Action_Login_Out");
        filter.addAction("com.chehexun.action.ACTION_CAR_START_ICON_ANIM");
        filter.addAction("com.chehexun.action.ACTION_APP_UPDATE");
        filter.addAction("com.chehexun.action.ACTION_APP_INSTALL");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    /**
     * Starts location updates to find the current city and loads the city list in the background.
     */
    private void initLocation(){
        //调起来定位所在城市，同时获取城市列表
        LocationHelper.startLocationUpdates(this);
        LocationHelper.loadCitiesAsync(this);

    }

    /**
     * Every start*Refresh calls this first, so at most one tab spinner turns at a time.
     */
    void resetRefreshIcons(){

        stopCarRefresh();
        stopAnswersRefresh();
        stopHomeRefresh();
    }


    /**
     * Refreshes the news page now visible inside the home fragment's view pager, found through its
     * adapter by the current item. It returns quietly when that page or its views are missing,
     * when there is no network, or when a refresh is already running. Otherwise it scrolls a
     * non-empty list to the top, starts the header refresh and spins the home icon until
     * ACTION_HOME_FINISH_ICON_ANIM arrives.
     */
    void refreshHomeList(){

        TabFragmentAdapter adapter = (TabFragmentAdapter)homeFragment.viewPager.getAdapter();
        NewsFragment newsFragment = (NewsFragment)adapter.getItem(homeFragment.viewPager.getCurrentItem());
        if(newsFragment == null || newsFragment.sr_refresh == null || newsFragment.rc_view == null)return;
        if( !NetworkUtils.isNetworkConnected(this) )return;
        if( newsFragment.sr_refresh.isRefreshing() )return;
        if( NetworkUtils.getInstance(this).getActiveNetworkInfo() == null )return;

        if(newsFragment.newsList.size() > 0)newsFragment.rc_view.smoothScrollToPosition(0);
        newsFragment.begainHeadRefresh();
        startHomeRefresh();
    }

    /**
     * Returns when the answers fragment or its views are missing, it is already refreshing, or
     * there is no network; the rest is posted to the main thread.
     */
    void refreshAnswersList(){
        if(answersFragment == null || answersFragment.sr_refresh == null || answersFragment.rc_view == null)return;
        if( answersFragment.sr_refresh.isRefreshing() )return;
        if( !NetworkUtils.isNetworkConnected(this) )return;
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //滚动到顶部
                if (answersFragment.list.size() > 0) answersFragment.rc_view.smoothScrollToPosition(0);
                //延迟刷新
                answersFragment.rc_view.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        answersFragment.sr_refresh.setRefreshing(true);
                        answersFragment.refreshData();
                        startAnswersRefresh();
                    }
                }, 500);

            }
        });
    }
    /**
     * Swaps the static home icon for the refresh icon and rotates it with a linear interpolator,
     * so the speed stays constant.
     */
    void startHomeRefresh(){

        resetRefreshIcons();
        iv_home_refresh.setVisibility(View.VISIBLE);
        iv_home.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        iv_home_refresh.startAnimation(animation);
    }

    /**
     * Clears the animation and restores the static icon; calling it when nothing is spinning
     * leaves the same end state.
     */
    void stopHomeRefresh(){

        iv_home_refresh.setAnimation(null);
        iv_home_refresh.setVisibility(View.GONE);
        iv_home.setVisibility(View.VISIBLE);
    }

    void startAnswersRefresh(){

        resetRefreshIcons();
        iv_answer_refresh.setVisibility(View.VISIBLE);
        iv_answers.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        iv_answer_refresh.startAnimation(animation);
    }

    void stopAnswersRefresh(){

        iv_answer_refresh.setAnimation(null);
        iv_answer_refresh.setVisibility(View.GONE);
        iv_answers.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the car spinner and asks the car quote fragment to reload on the next main-loop pass.
     * The spinner starts again only when ACTION_CAR_START_ICON_ANIM arrives.
     */
    void refreshCarQuote(){
        if( carQuoteFragment == null )return;
        if( !NetworkUtils.isNetworkConnected(this) )return;
        stopCarRefresh();
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                carQuoteFragment.refreshQuoteList();
            }
        });

    }
    void startCarRefresh(){
        resetRefreshIcons();
        iv_car_refresh.setVisibility(View.VISIBLE);
        iv_car.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        iv_car_refresh.startAnimation(animation);
    }

    void stopCarRefresh(){

        iv_car_refresh.setAnimation(null);
        iv_car_refresh.setVisibility(View.GONE);
        iv_car.setVisibility(View.VISIBLE);
    }

    /**
     * The check reads currentTab before it is updated, so only a second tap on the already
     * selected home tab refreshes the list; a first tap just switches tabs.
     */
    @OnClick(R.id.ll_home)
    void clickHome(){

        //重复点击刷新列表
        if(currentTab ==TAB_HOME_INDEX) refreshHomeList();
        homeTabClicked = true;
        currentTab = TAB_HOME_INDEX;
        showSelectedTab();
        // The page view is recorded later by the handler, not inside the click.
        handler.obtainMessage(MSG_HOME_TAB).sendToTarget();//异步埋点
    }

    @OnClick(R.id.ll_answers)
    void clickAnswers(){
        // The same repeat-tap rule as home: tapping answers while it is shown reloads its list.
        if(currentTab ==TAB_ANSWERS_INDEX)refreshAnswersList();
        currentTab = TAB_ANSWERS_INDEX;
        showSelectedTab();
        handler.obtainMessage(MSG_ANSWERS_TAB).sendToTarget();//异步埋点
    }

    @OnClick(R.id.ll_car)
    void clickCars(){
        // Tapping the car tab while it is shown reloads the quotes.
        if(currentTab ==TAB_CARS_INDEX)refreshCarQuote();
        currentTab = TAB_CARS_INDEX;
        showSelectedTab();
        handler.obtainMessage(MSG_CARS_TAB).sendToTarget();//异步埋点
    }

    @OnClick(R.id.ll_my)
    void clickMy(){
        // The "my" tab has no refresh on a repeat tap; it is only shown again.
        currentTab = TAB_MY_INDEX;
        showSelectedTab();
        handler.obtainMessage(MSG_MY_TAB).sendToTarget();//异步埋点
    }

    /**
     * Builds one transaction that hides every other tab, then adds the current tab's fragment on
     * first use or shows the existing one. For example, going from home (0) to answers (2) the
     * first time hides home, stops its spinner and adds a new AnswersNewFmt tagged "tab_answers".
     * Each case also refreshes the tab bar styling.
     */
    public void showSelectedTab() {

        fragmentTransaction = fragmentManager.beginTransaction();
        hideTabs();
        switch (currentTab) {

            case 0:

                updateTabBars();
                if (null == homeFragment) {
                    homeFragment = new HomeFmt();
                    fragmentTransaction.add(R.id.ll_main_content, homeFragment, "tab_home");
                } else {
                    fragmentTransaction.show(homeFragment);
                }

                break;

            case 1:

                updateTabBars();
                if (null == carQuoteFragment) {
                    carQuoteFragment = new CarQuoteFmt();
                    fragmentTransaction.add(R.id.ll_main_content, carQuoteFragment, "tab_car");
                } else {
                    fragmentTransaction.show(carQuoteFragment);
                }

                break;

            case 2:
                updateTabBars();
                if(null == answersFragment){
                    answersFragment = new AnswersNewFmt();
                    fragmentTransaction.add(R.id.ll_main_content,answersFragment, "tab_answers");
                }else {
                    fragmentTransaction.show(answersFragment);
                }

                break;

            case 3:
                updateTabBars();
                if(null == myFragment){
                    myFragment = new MyFmt();
                    fragmentTransaction.add(R.id.ll_main_content,myFragment, "tab_my");
                }else{
                    fragmentTransaction.show(myFragment);
                }

                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets a tab switch after the activity state was saved go through
        // instead of throwing, at the cost of that change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides each created fragment except the current one and stops the spinner of each hidden tab,
     * so a tab never keeps spinning while out of view.
     */
    private void hideTabs() {
        if (null != homeFragment && currentTab != TAB_HOME_INDEX) {
            fragmentTransaction.hide(homeFragment);
            stopHomeRefresh();
        }
        if (null != answersFragment && currentTab != TAB_ANSWERS_INDEX) {
            fragmentTransaction.hide(answersFragment);
            stopAnswersRefresh();
        }
        if (null != carQuoteFragment && currentTab != TAB_CARS_INDEX) {
            fragmentTransaction.hide(carQuoteFragment);
            stopCarRefresh();
        }
        if (null != myFragment && currentTab != TAB_MY_INDEX) {
            fragmentTransaction.hide(myFragment);
        }
    }


    /**
     * First resets all four tabs to their default icon and grey text, then lays over the
     * server-configured icon URL and name stored for each position, and only then styles the
     * current tab as selected. That order lets the selected styling win. Each remote icon uses the
     * matching local drawable in its image options.
     */
    private void updateTabBars(){


        iv_home.setImageResource(R.drawable.icon_info);
        tv_home.setTextColor(getResources().getColor(R.color.c5));
        TabBarModel homeModel = TabBarDao.findByPos(TabBarModel.INDEX_HOME);
        if(homeModel != null){
            if( homeModel.def_iconurl!= null )ImageLoader.getInstance().displayImage(homeModel.def_iconurl,iv_home, ImageOptions.createOptions(R.drawable.icon_info));
            if( homeModel.name != null ) tv_home.setText(homeModel.name);
        }

        iv_answers.setImageResource(R.drawable.icon_ask);
        tv_answers.setTextColor(getResources().getColor(R.color.c5));
        TabBarModel answersModel = TabBarDao.findByPos(TabBarModel.INDEX_ANSWERS);
        if(answersModel != null){
            if( answersModel.def_iconurl!= null )ImageLoader.getInstance().displayImage(answersModel.def_iconurl,iv_answers, ImageOptions.createOptions(R.drawable.icon_ask));
            if( answersModel.name != null )tv_answers.setText( answersModel.name );
        }

        iv_car.setImageResource(R.drawable.icon_car);
        tv_car.setTextColor(getResources().getColor(R.color.c5));
        TabBarModel carModel = TabBarDao.findByPos(TabBarModel.INDEX_CAR);
        if(carModel != null){
            if( carModel.def_iconurl!= null  )ImageLoader.getInstance().displayImage(carModel.def_iconurl,iv_car, ImageOptions.createOptions(R.drawable.icon_car));
            if( carModel.name != null )tv_car.setText( carModel.name );
        }

        iv_my.setImageResource(R.drawable.icon_my);
        tv_my.setTextColor(getResources().getColor(R.color.c5));
        TabBarModel myModel = TabBarDao.findByPos(TabBarModel.INDEX_MY);
        if(myModel != null){
            if( myModel.def_iconurl!= null  )ImageLoader.getInstance().displayImage(myModel.def_iconurl,iv_my, ImageOptions.createOptions(R.drawable.icon_my));
            if( myModel.name != null )tv_my.setText( myModel.name );
        }

        // The highlight switch uses the same literal indices as showSelectedTab: 1 is the car tab
        // and 2 is answers.
        switch (currentTab) {

            case 0:
                iv_home.setImageResource(R.drawable.icon_info_pre);
                tv_home.setTextColor(getResources().getColor(R.color.color_4284D4));
                if( homeModel != null && homeModel.cli_iconurl != null )ImageLoader.getInstance().displayImage(homeModel.cli_iconurl, iv_home, ImageOptions.createOptions(R.drawable.icon_info_pre));
                break;

            case 1:
                iv_car.setImageResource(R.drawable.icon_car_pre);
                tv_car.setTextColor(getResources().getColor(R.color.color_4284D4));
                if(carModel != null && carModel.cli_iconurl != null)ImageLoader.getInstance().displayImage(carModel.cli_iconurl, iv_car, ImageOptions.createOptions(R.drawable.icon_car_pre));
                break;

            case 2:
                iv_answers.setImageResource(R.drawable.icon_ask_pre);
                tv_answers.setTextColor(getResources().getColor(R.color.color_4284D4));
                if( answersModel != null && answersModel.cli_iconurl != null)ImageLoader.getInstance().displayImage(answersModel.cli_iconurl, iv_answers, ImageOptions.createOptions(R.drawable.icon_ask_pre));
                break;
            case 3:
                iv_my.setImageResource(R.drawable.icon_my_pre);
                tv_my.setTextColor(getResources().getColor(R.color.color_4284D4));
                if( myModel != null && myModel.cli_iconurl != null)ImageLoader.getInstance().displayImage(myModel.cli_iconurl,iv_my, ImageOptions.createOptions(R.drawable.icon_my_pre));
                break;

            default:
                break;
        }

    }


    /**
     * With a null argument it falls back to the message stored on the application. The badge shows
     * the count only when a message exists, the user is logged in and the count is above 0. For
     * example, a count of 3 shows "3"; a count of 0, or no login, hides the badge.
     */
    void updatePushBadge(PushMessageModel messageModel){

        if(messageModel == null){
            BaseApplication application = (BaseApplication)getApplication();
            if(application != null && application.pushMessage != null) {
                messageModel = application.pushMessage;
            }
        }

        if(messageModel !=null && UserDao.isLoggedIn(this)){
            if( messageModel.pushCount() > 0){
                tv_my_push.setVisibility(View.VISIBLE);
                tv_my_push.setText( String.valueOf( messageModel.pushCount()) );
            }else{
                tv_my_push.setVisibility(View.GONE);
            }

        }else{
            tv_my_push.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built on whichever activity the tracker reports as current, so it appears over
     * any screen. It returns when there is no such activity or appVersion has already been
     * cleared.
     */
    void showInstallDialog(final File installFile){

        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if(activity == null || appVersion == null)return;
        updateDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom).create();
        // The window's content is replaced only after show(), so the findViewById lookups below
        // must come after this line.
        updateDialog.show();updateDialog.getWindow().setContentView(R.layout.app_version_install );
        updateDialog.setCanceledOnTouchOutside(false);
        installDescView = (TextView) updateDialog.getWindow().findViewById(R.id.tv_install_desc);
        noInstallButton = (TextView) updateDialog.getWindow().findViewById(R.id.tv_no_install);
        installButton = (TextView) updateDialog.getWindow().findViewById(R.id.tv_install);
        if( !StringUtils.isEmpty( appVersion.description ) ){
            installDescView.setVisibility(View.VISIBLE);
            installDescView.setText( appVersion.description );
        }else{
            installDescView.setVisibility(View.GONE);
        }

        // When constraint_update is 1, the decline button becomes INVISIBLE rather than GONE, so
        // it keeps its space in the layout while unusable.
        if( appVersion.constraint_update == 1) //强制更新
        {
            noInstallButton.setVisibility(View.INVISIBLE);
        }else{
            noInstallButton.setVisibility(View.VISIBLE);
        }

        // While a version is stored on the application, every key, including Back, is consumed, so
        // only the buttons can close the dialog. dismissUpdateDialog clears that version.
        updateDialog.setOnKeyListener((new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if( baseApp != null && baseApp.appVersion != null) return true;
                else return false;
            }
        }));

        installButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Hands the downloaded file to the installer with the application context and then
                // closes the dialog, which also clears the stored version.
                AppDownloader.installApk(context,installFile);
                dismissUpdateDialog();
            }
        }  );

        noInstallButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                dismissUpdateDialog();
            }
        } );



    }
    /**
     * Built the same way as the install dialog. The update button checks its conditions in order:
     * if the system download manager is disabled it opens that app's settings and leaves the
     * dialog up; with no network it shows a toast; without storage permission it shows a tip with
     * request code 20. Otherwise it downloads patch_url under the app name and version, then
     * closes the dialog.
     */
    private void showUpdateDialog() {

        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if(activity == null || appVersion == null)return;
        updateDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom).create();
        updateDialog.show();
        updateDialog.getWindow().setContentView(R.layout.app_verison_update);
        updateDialog.setCanceledOnTouchOutside(false);
        noUpdateButton = (TextView) updateDialog.getWindow().findViewById(R.id.tv_no_update);
        updateButton = (TextView) updateDialog.getWindow().findViewById(R.id.tv_update);
        tv_desc = (TextView) updateDialog.getWindow().findViewById(R.id.tv_desc);
        if( !StringUtils.isEmpty( appVersion.description ) ){
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText( appVersion.description );
        }else{
            tv_desc.setVisibility(View.GONE);
        }

        if( appVersion.constraint_update == 1) //强制更新
        {
            noUpdateButton.setVisibility(View.INVISIBLE);
        }else{
            noUpdateButton.setVisibility(View.VISIBLE);
        }

        updateDialog.setOnKeyListener((new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if( baseApp != null && baseApp.appVersion != null) return true;
                else return false;
            }
        }));


        updateButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(!PermissionUtils.isDownloadManagerEnabled(activity)){
                    openDownloadSettings();
                    return;
                }

                if( !NetworkUtils.isNetworkConnected(activity) ) {
                    DialogUtils.showToastLow(activity, activity.getString(R.string.lb_network_bad));
                }else if(!PermissionUtils.hasStoragePermissions(activity)){
                    PermissionUtils.showPermissionTip(activity, 20);
                }else{
                    AppDownloader.downloadApk(activity, appVersion.patch_url
                        ,activity.getString(R.string.app_name), appVersion.app_v  );
                    dismissUpdateDialog();
                }


            }
        }  );

        noUpdateButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                dismissUpdateDialog();
            }
        } );

    }


    /**
     * Clears the version both here and on the application, so the key listeners stop consuming
     * keys and a later update broadcast starts from scratch.
     */
    void  dismissUpdateDialog(){

        if(updateDialog != null) updateDialog.dismiss();
        appVersion = null;
        if(baseApp != null)baseApp.setAppVersion(null);
    }


    /**
     * Opens the settings details page of the system downloads provider package, but only when some
     * activity can handle it, so a missing settings screen does not throw.
     */
    private void openDownloadSettings() {
        final String DOWNLOAD_APP_PACKAGE_NAME="com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOAD_APP_PACKAGE_NAME));
        if (canResolveIntent(intent)) startActivity(intent);
    }

    /**
     * Asks the package manager for activities matching the intent with MATCH_DEFAULT_ONLY; an
     * empty list means it cannot be opened.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }
    /**
     * Unregisters the receiver that onCreate registered so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(actionReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }


    private void checkPatch(){
        handler.obtainMessage(MSG_PATCH_CHECK).sendToTarget();
    }

    /**
     * A first Back press goes to exit; repeated key events from holding Back fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Double-press to leave: a press more than 2000 ms after the last tip shows the tip again. For
     * example, a tip at 10,000 ms and a press at 11,500 ms differ by 1,500, so the app exits; a
     * press at 12,500 ms differs by 2,500 and only shows the tip.
     */
    public void exit() {

        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            DialogUtils.showToastLow(this, getString(R.string.lb_exit_tip));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // This call runs before System.exit(0) ends the process.
            com.umeng.analytics.c.fw(this);
            System.exit(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts PushMessageService on the first focus change of this activity instance; the flag
     * stops any later focus change from starting it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!pushServiceStarted){
            pushServiceStarted = true;
            startService(new Intent(this, PushMessageService.class));
        }
    }
    /**
     * Set once the service start has been requested; it is declared here but read only in
     * onWindowFocusChanged.
     */
    public boolean pushServiceStarted = false;



    /**
     * Runs on the main thread for local broadcasts and dispatches on the action string to spinner,
     * badge, pop-up ad and dialog handling.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent  == null )return;
            if(intent.getAction().equals("com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM")){

                // The home spinner is stopped only after the home tab has been tapped at least
                // once.
                if(homeTabClicked) stopHomeRefresh();

            }else if(intent.getAction().equals("com.chehexun.action.ACTION_ANSWERS_FINISH_ICON_ANIM")){
                stopAnswersRefresh();
            }else if(intent.getAction().equals("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM")){
                stopCarRefresh();
            }else if(intent.getAction().equals("com.chehexun.action.ACTION_AD_SHOW_POPS")){

                // A non-empty list of pop-up ads is passed on to PopAdActivity, started from the
                // current foreground activity.
                ArrayList pops = (ArrayList)intent.getSerializableExtra("pops");
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if(pops != null && pops.size()>0 && activity != null){

                    Intent it = new Intent(activity, PopAdActivity.class);
                    it.putExtra("pops", pops);
                    activity.startActivity(it);
                }

            }else if(intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS")){
                // A received message updates the badge directly; a missing one is ignored.
                PushMessageModel message = (PushMessageModel)intent.getSerializableExtra("message");
                if(message != null){
                    updatePushBadge(message);
                }
            }else if(intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE")){
                // Removal and logout both pass null, so the badge is worked out again from the
                // application's stored message and the login state.
                updatePushBadge(null);

            }else if(intent.getAction().equals("com.chehexun.action.Action_Login_Out")){

                updatePushBadge(null);
            }else if(intent.getAction().equals("com.chehexun.action.ACTION_CAR_START_ICON_ANIM")){
                startCarRefresh();
            }else if(intent.getAction().equals("com.chehexun.action.ACTION_APP_UPDATE")){

                // The version is kept both here and on the application only when it has a
                // non-empty patch_url; the dialog then reads it.
                appVersion =(AppVersionModel) intent.getSerializableExtra("version");
                if(appVersion != null  && !StringUtils.isEmpty(appVersion.patch_url)){
                    if(baseApp != null)baseApp.setAppVersion(appVersion);
                    showUpdateDialog();
                }
            }
            else if(intent.getAction().equals("com.chehexun.action.ACTION_APP_INSTALL")){

                // The install dialog also needs the downloaded file in the "file" extra; without
                // it nothing is shown.
                appVersion =(AppVersionModel) intent.getSerializableExtra("version");
                File file = (File)intent.getSerializableExtra("file");
                if(appVersion != null  && !StringUtils.isEmpty(appVersion.patch_url) && file != null){
                    if(baseApp != null)baseApp.setAppVersion(appVersion);
                    showInstallDialog(file);
                }

            }

        }
    }


    /**
     * Created with the activity on the main thread, so every message runs on the main looper. Each
     * case catches its own exceptions and only prints them, so a failed patch check or page-view
     * record never reaches the caller.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case MSG_PATCH_CHECK:

                    try {

                        // Reads the patch info JSON saved under "pathInfo". fromJsonOrThrow throws
                        // on missing or bad JSON, and the catch turns that into a skipped check.
                        PreferenceHelper pref = PreferenceHelper.getInstance(context);
                        String patchInfoJson = pref.getString("pathInfo");
                        PatchInfo patchInfo = GsonHelper.getInstance().fromJsonOrThrow(PatchInfo.class, patchInfoJson);
                        PatchUtils.checkPatch(activity,context,patchInfo); //检查补丁

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_HOME_TAB:
                    try {

                        // Records a page view for the tab named by the message; the other three
                        // cases do the same for answers, cars and my.
                        CommonStore.getInstance(context).onPageView(PageTag.HomeView.name());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_ANSWERS_TAB:
                    try {

                        CommonStore.getInstance(context).onPageView(PageTag.BBSView.name());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_CARS_TAB:
                    try {

                        CommonStore.getInstance(context).onPageView(PageTag.ChooseCarView.name());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_MY_TAB:
                    try {

                        CommonStore.getInstance(context).onPageView(PageTag.MyView.name());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;


            }
            super.handleMessage(msg);
        }
    };

}
