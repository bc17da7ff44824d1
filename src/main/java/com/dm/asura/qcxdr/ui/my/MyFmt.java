/*
 * Shows the signed-in user's name and avatar, a badge with the push-message count, and entries
 * that open the history, favorite, suggestion, share, setting and follow screens. onCreateView
 * inflates the layout, binds the views and registers a local broadcast receiver. onResume re-reads
 * the user from UserDao and the count from mApp.pushMessage. Entry clicks start their activity and
 * post a PageTag code to handler, which records the click through CommonStore. On a login-success
 * broadcast the receiver starts the collection, ask and push services and starts push work; logout
 * and push-message broadcasts only refresh the badge.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.pushservice.PushManager;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.common.PageTag;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsFollowDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.push.PushMessageModel;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.service.AskService;
import com.dm.asura.qcxdr.service.PushMessageService;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.my.info.MyInfoActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MyFmt extends BaseFragment {
    @BindView(R.id.ll_history)
    LinearLayout ll_history;
    @BindView(R.id.ll_favorite)
    LinearLayout ll_favorite;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_suggestion)
    LinearLayout ll_suggstion;
    @BindView(R.id.ll_answer)
    LinearLayout ll_answer;
    @BindView(R.id.iv_uheader)
    CircleImage iv_uheader;
    @BindView(R.id.tv_uname)
    TextView tv_uname;
    @BindView(R.id.tv_answers_push)
    TextView tv_answers_push;

    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;

    /**
     * Set on every refreshUserInfo call; login() opens the info page only while this is non-null,
     * so it reflects the state from the last onResume.
     */
    QcxUser currentUser;
    /**
     * Created in each onCreateView and unregistered in onDestroyView, so each registration is
     * paired with one unregister.
     */
    MyReciver pushReceiver;
    private View mView;

    /**
     * Captured once in onCreate and used by handler for CommonStore, because handler messages are
     * processed after the click method has returned.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initView, because ButterKnife binds against mView and every bound field
        // stays null until then.
        mView = inflater.inflate(R.layout.activity_my, null);
        initView();
        return mView;
    }

    void initView() {
        ButterKnife.bind(this, mView);
        loadingHelper = new PreferenceHelper(getActivity());
        registerPushReceiver();
    }

    /**
     * Listens for logout, login success, and push messages being received or removed; the matching
     * MyReciver branches pick what to refresh or start.
     */
    void registerPushReceiver() {
        pushReceiver = new MyReciver();
        IntentFilter pushitf = new IntentFilter();
        pushitf.addAction("com.chehexun.action.Action_Login_Out");
        pushitf.addAction("com.chehexun.action.ACTION_LOGIN_SUCCESS");
        pushitf.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS");
        pushitf.addAction("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE");
        pushitf.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushReceiver, pushitf);
    }

    /**
     * A user counts as signed in here only when UserDao returns one whose lType is non-null.
     * Otherwise, for example when no user is stored, the name shows the click-to-login label and
     * the avatar falls back to the default drawable.
     */
    void refreshUserInfo() {
        currentUser=UserDao.getUser();
        if(currentUser!=null&&currentUser.lType!=null){
            String uName=currentUser.uName;
            String headimgurl=currentUser.headimgurl;
            tv_uname.setText(uName);
            ImageLoader.getInstance().displayImage(headimgurl,iv_uheader, ImageOptions.getAvatarOptions());
        }else{
            tv_uname.setText(getString(R.string.lb_click_login));
            iv_uheader.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default));
        }
    }

    private PreferenceHelper loadingHelper;

    /**
     * Opens the profile page only when UserDao reports a login and currentUser was loaded; either
     * check failing sends the user to LoginActivity. The user object is passed under the "user"
     * extra.
     */
    @OnClick(R.id.iv_uheader)
    void login() {
        if (UserDao.isLoggedIn(getActivity())&&currentUser!=null) {
            Intent itUserInfo = new Intent(getActivity(), MyInfoActivity.class);
            itUserInfo.putExtra("user",currentUser);
            getActivity().startActivity(itUserInfo);
        } else {
            startLoginActivity();
        }
    }

    void startLoginActivity(){
        Intent intent=new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The click is recorded after the activity start has been requested, because sendToTarget only
     * queues the message for handler.
     */
    @OnClick(R.id.ll_history)
    void clickHistory() {
        Intent itHistory = new Intent(getActivity(), MyHistoryActivity.class);
        startActivity(itHistory);
        handler.obtainMessage(PageTag.HistoryView.code).sendToTarget();
    }

    @OnClick(R.id.ll_favorite)
    void clickFavorite() {
        Intent itFavorites = new Intent(getActivity(), MyFavoriteActivity.class);
        startActivity(itFavorites);
        handler.obtainMessage(PageTag.FavoriteView.code).sendToTarget();
    }

    @OnClick(R.id.ll_suggestion)
    void clickSuggestion() {
        Intent itSuggestion = new Intent(getActivity(), SuggestionActivity.class);
        startActivity(itSuggestion);
        handler.obtainMessage(PageTag.FeedbackView.code).sendToTarget();
    }

    /**
     * Unlike the other entries, the click is recorded before the activity starts. The activity
     * gets an empty Bundle of extras.
     */
    @OnClick(R.id.ll_share)
    void clickShare() {
        handler.obtainMessage(PageTag.ShareView.code).sendToTarget();
        Intent intent=new Intent(getActivity(), NewsShareActivity.class);
        Bundle b=new Bundle();
        intent.putExtras(b);
        startActivity(intent);
    }

    @OnClick(R.id.ll_setting)
    void clickSetting() {
        Intent itSetting = new Intent(getActivity(), SettingActivity.class);
        startActivity(itSetting);
        handler.obtainMessage(PageTag.SettingView.code).sendToTarget();
    }

    /**
     * Requires a login. The click is recorded with the SettingView code, the same code
     * clickSetting uses.
     */
    @OnClick(R.id.ll_answer)
    void clickFollow() {
        if (UserDao.isLoggedIn(getActivity())) {
            Intent itFollow = new Intent(getActivity(), MyFollowActivity.class);
            startActivity(itFollow);
            handler.obtainMessage(PageTag.SettingView.code).sendToTarget();
        }else{
            startLoginActivity();
        }
    }


    void startPushService() {
        Intent pIntent = new Intent(getActivity(), PushMessageService.class);
        getActivity().startService(pIntent);
    }

    /**
     * Sends every collected news item under "list". If findAll returns null the service still
     * starts, just without that extra. The cast needs the list's runtime type to be Serializable,
     * or it throws ClassCastException.
     */
    void startCollectionService() {
        Intent pIntent = new Intent(getActivity(), UpUserCollectionService.class);
        List<NewsCell> list = NewsCollDao.findAll();
        if (list != null) {
            pIntent.putExtra("list", (Serializable) list);
        }
        getActivity().startService(pIntent);
    }

    /**
     * Unlike the collection service, this service is not started at all when there are no followed
     * items; a null or empty list skips it.
     */
    void startAskService() {
        List<NewsCell> list = NewsFollowDao.findAll();
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(getActivity(), AskService.class);
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("type", "follow");
            getActivity().startService(intent);
        }
    }


    /**
     * The badge is visible only when the app object and its pushMessage exist, the user is logged
     * in, and pushCount is above zero. For example, a count of 3 shows "3". Every other case hides
     * the badge, so a logged-out user never sees a stale count.
     */
    void refreshPushCount() {
        if (mApp != null && mApp.pushMessage != null&&UserDao.isLoggedIn(mcontext)) {
            PushMessageModel pushMessage = mApp.pushMessage;
            if (pushMessage.pushCount() > 0) {
                tv_answers_push.setVisibility(View.VISIBLE);
                tv_answers_push.setText(String.valueOf(pushMessage.pushCount()));
            } else {
                tv_answers_push.setVisibility(View.GONE);
            }
        }else {
            tv_answers_push.setVisibility(View.GONE);
        }
    }



    @Override
    public void onResume() {
        // Both refreshes run on every resume, because login state and push messages can change
        // while other activities are in front.
        super.onResume();
        refreshUserInfo();
        refreshPushCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityTracker.getInstance().trackActivity(getActivity());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reacts to the four actions registered in registerPushReceiver and ignores any other action.
     */
    public class MyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.chehexun.action.Action_Login_Out")) {
                    refreshPushCount();
                } else if (intent.getAction().equals("com.chehexun.action.ACTION_LOGIN_SUCCESS")) {
                    startCollectionService();
                    startAskService();
                    startPushService();
                    // Push work gets the application context and the app key read from resources,
                    // so it is not tied to this fragment's lifetime.
                    PushManager.startWork(mcontext.getApplicationContext(), 0,
                            getString(R.string.bPush_appkey));
                }else if(intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_SUCCESS")){
                    refreshPushCount();
                }else if(intent.getAction().equals("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE")){
                    refreshPushCount();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerPushReceiver in onCreateView, so a view that is rebuilt does not
        // leave a second receiver active.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushReceiver);
    }

    // Records which page entry was clicked
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Maps the message's what code back to its PageTag. Each known tag records its own
            // name through CommonStore. An exception there is printed and swallowed, so a failed
            // record cannot crash the click path.
            PageTag tag = PageTag.valueOf(msg.what);
            switch (tag) {
                case HistoryView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.HistoryView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FavoriteView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.FavoriteView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FeedbackView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.FeedbackView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case ShareView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.ShareView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SettingView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.SettingView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case LoginView:
                    try {
                        CommonStore.getInstance(context).recordClick(PageTag.LoginView.name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


}
