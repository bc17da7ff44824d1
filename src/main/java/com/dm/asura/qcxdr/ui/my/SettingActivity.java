/*
 * Settings screen that shows the app version and the cache size, opens the about and user-protocol
 * pages, clears cached files and stored news, checks the network for an update and logs the user
 * out. ButterKnife binds the views and routes each row's click to a click method, and the
 * clean-cache and logout rows first open a full-window confirm dialog held in the shared dialog
 * field. The about, protocol, logout and update clicks, and a clean that has storage permission,
 * also post a PageTag code to the handler. The handler then records that tag's name in CommonStore
 * on the main thread. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dm.asura.qcxdr.ui.my;

import com.dm.asura.qcxdr.utils.SystemUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.common.PageTag;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.FileUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.UserUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;

public class SettingActivity extends MySwipeBackActivity {

    /**
     * Key for the loading dialog that cleanCache shows and later dismisses by the same tag.
     */
    public static final String TAG = "SettingActivity";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_clean_cache)
    LinearLayout ll_clean;
    @BindView(R.id.tv_cache_size)
    TextView tv_cache_size;
    @BindView(R.id.ll_userprotocal)
    LinearLayout ll_userpro;
    @BindView(R.id.ll_about)
    LinearLayout ll_about;
    @BindView(R.id.ll_loginout)
    LinearLayout ll_loginout;
    @BindView(R.id.ll_check_update)
    LinearLayout ll_check_update;
    @BindView(R.id.tv_current_version)
    TextView tv_current_version;

    private PreferenceHelper activityHelper;
    /*首页图标动画结束广播的接收器*/
    private HomeFinishReceiver homeFinishReceiver;
    /**
     * Application instance passed to UserUtils.logout; fetched once in initView.
     */
    private BaseApplication mApp;
    private TextView tv_cancle;
    private TextView tvLoginOut;
    private LinearLayout llLoginOutEmpty;
    /**
     * Application context, which the handler uses to reach CommonStore; it outlives this activity.
     */
    private Context context;
    /**
     * Holds whichever confirm dialog was opened last, clean-cache or logout; the dialogs'
     * listeners read this field, so they always dismiss the most recent one.
     */
    private AlertDialog dialog;
    private TextView tvCleanSure, tvCleanCancel;
    private LinearLayout llCleanEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.activity_setting);
        initView();
        registerHomeReceiver();
    }

    /**
     * Must run after setContentView, because ButterKnife.bind looks up views in the inflated
     * layout; the logout row and cache size are set only here, so they reflect state at creation.
     */
    void initView() {
        activityHelper = new PreferenceHelper(this);
        ButterKnife.bind(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.lb_setting);
        String version = SystemUtil.getAppVersion(this);
        // A null version leaves the layout's default text in place.
        if (version != null) {
            tv_current_version.setText(getString(R.string.lb_current_version, version));
        }
        if (mApp == null) {
            mApp = (BaseApplication) getApplication();
        }
        updateLoginOutVisibility();
        // A null size from FileUtils leaves the previous text unchanged.
        refreshCacheSize();
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    void refreshCacheSize() {
        String cache_size = FileUtils.getCacheSize();
        if (cache_size != null) {
            tv_cache_size.setText(cache_size);
        }
    }


    /**
     * The receiver is local to this app's LocalBroadcastManager; onDestroy unregisters it from the
     * same manager.
     */
    void registerHomeReceiver() {
        homeFinishReceiver = new HomeFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(homeFinishReceiver, intentFilter);
    }

    /**
     * The logout row shows only when a stored user exists with a non-null lType; otherwise it is
     * GONE and takes no space.
     */
    void updateLoginOutVisibility() {
        QcxUser u = UserDao.getUser();
        if (u != null && u.lType != null) {
            ll_loginout.setVisibility(View.VISIBLE);
        } else {
            ll_loginout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.ll_about)
    void clickAbout() {
        startActivity(new Intent(this, AboutActivity.class));
        // The tag is posted after startActivity and handled on a later pass of the main loop.
        handler.obtainMessage(PageTag.AboutView.code).sendToTarget();
    }

    /**
     * Only asks for confirmation; the actual clean starts from the sure button through cleanCache.
     */
    @OnClick(R.id.ll_clean_cache)
    void clickCleanCache() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        dialog = new AlertDialog.Builder(this,R.style.dialog_infogather_sex).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because the AlertDialog builds its own content when
        // first shown, and setting the view afterwards replaces it; MATCH_PARENT then makes
        // dialog_confirm fill the window.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        tvCleanCancel = (TextView) dialogView.findViewById(R.id.tv_clean_canle);
        tvCleanSure = (TextView) dialogView.findViewById(R.id.tv_clean_sure);
        llCleanEmpty = (LinearLayout) dialogView.findViewById(R.id.ll_empty);
        // Tapping ll_empty or cancel only dismisses; sure dismisses and then cleans.
        llCleanEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCleanCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCleanSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cleanCache();
            }
        });

    }

    /**
     * Without storage permission it shows a toast and requests the permission, and this call
     * neither clears nor posts a tag. With permission a loading dialog appears and the clear runs
     * 2000 ms later on the main thread, while the CleanView tag is posted at once, before the
     * clear.
     */
    void cleanCache() {

        if (!PermissionUtils.hasStoragePermissions(this)) {
            DialogUtils.showToastLow(this, getResources().getString(R.string.lb_permission_read_external_storage));
            PermissionUtils.requestStoragePermission(this);
        } else {
            DialogUtils.showLoadingDialog(TAG, this, getString(R.string.lb_cache_cleaning), false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears cached files and deletes every stored news row and cell on the main
                    // thread, so the UI waits until these return.
                    FileUtils.clearCache();
                    NewsDao.deleteAll();
                    NewsCellDao.deleteAll();
                    // Shows a fixed 0k rather than measuring again with FileUtils.
                    tv_cache_size.setText("0k");
                    DialogUtils.dismissLoadingDialog(TAG);
                    DialogUtils.showToastLow(SettingActivity.this, getString(R.string.lb_cache_clean_finish));
                }
            }, 2000);
            handler.obtainMessage(PageTag.CleanView.code).sendToTarget();

        }

    }

    @OnClick(R.id.ll_userprotocal)
    void clickUserProtocal() {
        startActivity(new Intent(this, HelperActivity.class));
        handler.obtainMessage(PageTag.AgreementView.code).sendToTarget();
    }

    @OnClick(R.id.ll_loginout)
    void clickLoginOut() {
        // The LogOutView tag is recorded when the dialog opens, even if the user then cancels.
        showLoginOutDialog();
        handler.obtainMessage(PageTag.LogOutView.code).sendToTarget();

    }

    private void showLoginOutDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out, null);
        dialog = new AlertDialog.Builder(this,R.style.dialog_infogather_sex).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Found through the dialog, which now holds dialogView as its window content.
        tvLoginOut = (TextView) dialog.findViewById(R.id.tv_login_out);
        tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        llLoginOutEmpty = (LinearLayout) dialog.findViewById(R.id.ll_loginout_empty);
        llLoginOutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        tvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before logOut, since logOut finishes this activity.
                if (dialog != null) {
                    dialog.dismiss();
                }
                logOut();
            }
        });

    }

    /**
     * Delegates the sign-out to UserUtils with the application instance, then closes this screen.
     */
    void logOut() {

        UserUtils.logout(this, mApp);

        finish();
    }

    @OnClick(R.id.ll_check_update)
    void clickCheckUpdate() {
        // A non-null active network info counts as connected. Either way only a toast appears, and
        // the UpdateView tag is recorded in both cases.
        if (NetworkUtils.getInstance(this).getActiveNetworkInfo() != null) {
            // connected to the internet
            DialogUtils.showToastLow(this, getString(R.string.lb_check_updating));
        } else {
            DialogUtils.showToastLow(this, getString(R.string.lb_network_bad));

        }
        handler.obtainMessage(PageTag.UpdateView.code).sendToTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset keep a second onDestroy from unregistering the receiver
        // twice.
        if (homeFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(homeFinishReceiver);
            homeFinishReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 首页图标动画结束广播的接收器，收到后不做处理
     */
    class HomeFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Created during construction on the main thread, so it handles messages on that thread's
     * looper. Each message's what is a PageTag code that PageTag.valueOf maps back, and the
     * matching case stores the tag's name in CommonStore. Store exceptions are printed and not
     * rethrown, so the message loop goes on. A tag with no case here stores nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (PageTag.valueOf(msg.what)) {
                case CleanView:
                    try {
                        CommonStore.getInstance(context).setPageTag(PageTag.CleanView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AgreementView:
                    try {
                        CommonStore.getInstance(context).setPageTag(PageTag.AgreementView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AboutView:
                    try {
                        CommonStore.getInstance(context).setPageTag(PageTag.AboutView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UpdateView:
                    try {
                        CommonStore.getInstance(context).setPageTag(PageTag.UpdateView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LogOutView:
                    try {
                        CommonStore.getInstance(context).setPageTag(PageTag.LogOutView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
