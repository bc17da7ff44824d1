/*
 * Runs a login screen that signs a user in either by phone number plus SMS code or through WeChat,
 * QQ or Weibo authorization. On the phone path, a text watcher enables the get-code button,
 * requestCode asks the server for a code and starts a countdown, and the code view's finish
 * callback triggers submitBinding, whose success goes to finishLogin. Each third-party path stores
 * its tokens and profile in fields, sets loginType and calls loginWithUser, which either saves the
 * user at once or opens UserInfoGatherActivity and waits for its result through onActivityResult
 * or a local broadcast. The phone number and countdown are written to LoginCacheModel on close and
 * read back in onCreate. Success sends a local ACTION_LOGIN_SUCCESS broadcast and closes the
 * screen.
 */
package com.dm.asura.qcxdr.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseActivity;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.login.LoginCacheModel;
import com.dm.asura.qcxdr.model.user.QQUser;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.model.user.WXUser;
import com.dm.asura.qcxdr.model.user.WeiBoUser;
import com.dm.asura.qcxdr.model.user.WxReaqCode;
import com.dm.asura.qcxdr.ui.my.HelperActivity;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.qcxdr.weiboapi.WeiboUserApi;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * The bound view fields are null until init calls ButterKnife.bind, so init must run after
 * setContentView and before any code that touches a view.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    @BindView(R.id.et_tel)
    EditText et_tel;

    @BindView(R.id.v_line)
    View v_line;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.ll_code)
    LinearLayout ll_code;

    @BindView(R.id.v_input_code)
    LoginCodeInputView v_input_code;

    @BindView(R.id.tv_again_code)
    TextView tv_again_code;

    @BindView(R.id.iv_login_wx)
    ImageView iv_login_wx;

    @BindView(R.id.iv_login_qq)
    ImageView iv_login_qq;

    @BindView(R.id.iv_login_wb)
    ImageView iv_login_wb;

    @BindView(R.id.tv_login_tip)
    TextView tv_login_tip;

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.iv_delete_tel)
    ImageView iv_delete_tel;

    @BindView(R.id.s_bg)
    ScrollView s_bg;

    /**
     * Used by hideInputs and by the code-input finish callback to close the soft keyboard.
     */
    private InputMethodManager inputMethodManager;
    View decorView;
    /**
     * Stays null until the first startCountDown, which is why cancelCountDown checks for null.
     */
    CodeCountDownTimer countDownTimer = null;
    public static final String TAG = "LoginActivity";
    //登录方式(QQ、微信、微博、手机号)
    public static String LTYPE_TEL = "tel";
    public static String LTYPE_QQ = "qq";
    public static String LTYPE_WECHAT = "wechat";
    public static String LTYPE_WEIBO = "weibo";
    //默认
    public static String LTYPE_DEF = "def";

    //用户类型
    public static String USER_TYPE_KEY = "User_Type";
    public static String COMMENT_KEY = "comment";
    public static String ANSWERS_KEY = "answers";

    /**
     * Extra key read in onCreate and copied into the success broadcast, so a receiver can tell
     * which screen opened the login.
     */
    public static String LOGIN_FROM_VIEW_KEY = "loginFromView";
    //来源页面标识
    String loginFromView;
    /**
     * Serves as the countdown length, as the restore window in restoreCache (60 s = 60000 ms) and
     * as the marker saveCache uses for "no countdown running".
     */
    int codeWaitSeconds = 60;
    //剩余时间
    long countDown = 0;

    //补充资料
    public static final int GATHER_INFO_REQUEST_CODE = 10000;

    //绑定类型
    public static final String BIND_TYPE = "binding";
    public static final String SAVE_TYPE = "save";
    //yes/no
    public static final String YES = "yes";

    /**
     * Wires the phone field, the keyboard watcher and the colored tip text. It runs once from
     * onCreate, before restoreCache sets any text, so the watcher also reacts to restored text.
     */
    void init() {
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        decorView = getWindow().peekDecorView();

        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than charSequence. Under 11 characters the delete
                // icon follows emptiness and get-code is always disabled. At 11 or more, get-code
                // is enabled only when isPhoneNumber passes, and the delete icon is left as it
                // was.
                int length = et_tel.getText().length();
                if (length < 11) {
                    if (length > 0) {
                        iv_delete_tel.setVisibility(View.VISIBLE);
                    } else {
                        iv_delete_tel.setVisibility(View.GONE);
                    }

                    disableGetCode();
                } else {
                    if (StringUtils.isPhoneNumber(et_tel.getText().toString())) {
                        enableGetCode();
                    } else {
                        disableGetCode();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_tel.requestFocus();
        et_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
            }
        });

        et_tel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch itself (cursor
                // placement, keyboard), so this listener only restores touch focusability.
                et_tel.setFocusableInTouchMode(true);

                return false;
            }
        });

        //当软键盘收起时，s_bg滚顶
        KeyboardHeightWatcher w = new KeyboardHeightWatcher(s_bg);
        w.addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden() {
                // Resets the scroll position once the keyboard closes, because the layout may have
                // scrolled to keep the inputs visible.
                s_bg.scrollTo(0, 0);
            }
        });

        // Colors the last nine characters: start = len - 9 and end = len, e.g. a 30-character tip
        // colors indices 21 to 30. The length comes from the TextView's current text, but the span
        // is applied to the string resource, so both are assumed to be the same length.
        int len = tv_login_tip.getText().length();
        int start = len - 9;
        int end = start + 9;
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.lb_login_bottom_tip));
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_5493db));
        // SPAN_EXCLUSIVE_INCLUSIVE extends the color to any text inserted at the span's end.
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_login_tip.setText(builder);
    }

    @OnClick(R.id.iv_delete_tel)
    void cleanTel() {
        // The resulting empty text goes through the watcher, which hides this icon and disables
        // get-code.
        et_tel.setText("");
    }

    void disableGetCode() {
        tv_get_code.setEnabled(false);
        tv_get_code.setTextColor(getResources().getColor(R.color.c5));
    }

    void enableGetCode() {
        tv_get_code.setEnabled(true);
        tv_get_code.setTextColor(getResources().getColor(R.color.c21));
    }

    /**
     * Swaps the get-code row for the code entry row. The finish callback checks the phone number
     * again, because the field can be edited after the code was sent, and calls submitBinding only
     * if it is still valid.
     */
    void showCodeInput() {
        v_line.setVisibility(View.GONE);
        tv_get_code.setVisibility(View.GONE);
        ll_code.setVisibility(View.VISIBLE);
        v_input_code.setSubFocusable(0);
        v_input_code.setInputFinishListener(new LoginCodeInputView.InputFinishListener() {
            @Override
            public void finishInput() {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);

                if (StringUtils.isPhoneNumber(et_tel.getText().toString())) {
                    submitBinding();
                } else {
                    showLoginError();
                }
            }
        });

    }

    /**
     * Dismisses the loading dialog and closes the keyboard for both the phone field and the code
     * view. The keyboard calls are skipped when the input method is not active.
     */
    void hideInputs() {
        //关闭dialog
        DialogUtils.dismissLoadingDialog(TAG);

        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(et_tel.getWindowToken(), 0);
            v_input_code.hideKeyboard(inputMethodManager);
        }
    }

    @OnClick(R.id.tv_get_code)
    void getCode() {
        requestCode();
    }

    @OnClick(R.id.tv_again_code)
    void againCode() {
        requestCode();
    }

    /**
     * Shared by the first request and the resend button, with sType "get". The loading dialog
     * shown here is dismissed by the success or error toast helpers.
     */
    void requestCode() {
        RequestParams params = new RequestParams();
        params.put("mobile", et_tel.getText().toString()); // 手机号
        params.put("sType", "get"); // 获取验证码
        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
        ApiRequest.getInstance(this).checkCode(params, new JsonApiResponseHandler(this) {
            @Override
            public void onSuccess(String message, JSONArray dataArrary) {

            }

            @Override
            public void onSuccess(String message, JSONObject dataObj) {
                // A success without a message does nothing. Otherwise the countdown restarts from
                // the full 60 seconds even on a resend, and the code input is shown.
                if (message != null) {
                    countDown = codeWaitSeconds;
                    showSendCodeSuccess();
                    showCodeInput();
                    startCountDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errResponse) {
                // The base handler runs first, then the send-code error toast is shown.
                super.onFailure(statusCode, headers, throwable, errResponse);
                showSendCodeError();
            }
        });
    }

    void showSendCodeError() {
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(this, getString(R.string.lb_send_code_error));
    }

    void showSendCodeSuccess() {
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(this, getString(R.string.lb_send_code_succce));
    }

    /**
     * Builds the timer from countDown seconds, e.g. 60 gives 60000 ms with one tick per second.
     * The previous timer reference is replaced.
     */
    void startCountDown() {
        countDownTimer = new CodeCountDownTimer(countDown * 1000, 1000);
        countDownTimer.start();
    }

    void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Sends the phone number, the bType and the entered code to checkUser. vcode is omitted when
     * the code view returns null. A success with a message saves the user as a phone login through
     * finishLogin.
     */
    void submitBinding() {
        RequestParams params = new RequestParams();
        params.put("bType", BIND_TYPE); // binding
        params.put("mobile", et_tel.getText().toString()); // 手机号
        String code = v_input_code.getCode();


        if (code != null) {
            params.put("vcode", code); // 验证码
        }

        DialogUtils.showLoadingDialog(TAG, mContext, null, false);

        ApiRequest.getInstance(mContext).checkUser(params, new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String message, JSONArray dataArrary) {
            }

            @Override
            public void onSuccess(String message, JSONObject dataObj) {

                if (message != null) {
                    dismissBindingDialog();
                    finishLogin(dataObj, et_tel.getText().toString());
                } else {
                    showLoginError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errResponse) {
                super.onFailure(statusCode, headers, throwable, errResponse);
                // Shows the server's own message when the error body has a non-empty one. A
                // missing body, an empty message or a missing key (getString throws, caught below)
                // falls back to the generic login error.
                if (errResponse != null) {
                    try {
                        String message = errResponse.getString("message");
                        if (!StringUtils.isEmpty(message)) {
                            DialogUtils.dismissLoadingDialog(TAG);
                            DialogUtils.showToastLow(mContext, message);
                        } else {
                            showLoginError();
                        }
                    } catch (Exception e) {
                        showLoginError();
                    }
                } else {
                    showLoginError();
                }


            }
        });
    }

    void dismissBindingDialog() {
        DialogUtils.dismissLoadingDialog(TAG);
    }

    void showLoginError() {
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.lb_login_error));
    }

    void showLoginCancel() {
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.lb_login_cancle));
    }

    /**
     * The same listener instance serves both the login call and the result forwarding in
     * onActivityResult. Only non-empty JSON reaches onQqLoginResult.
     */
    IUiListener qqListener = new QqLoginListener() {
        @Override
        protected void onResult(JSONObject jsonObject) {
            onQqLoginResult(jsonObject);
        }
    };

    /**
     * These fields carry third-party tokens and profiles between asynchronous callbacks.
     * loginWithUser reads the fields rather than its argument, so each path must fill them before
     * calling it.
     */
    MyReciver receiver;
    private WXUser wxUser;
    private WxReaqCode wxReqCode = null;
    private QQUser qqUser;
    private String openId;
    private String accessToken;
    private String expiresIn;

    /**
     * Only sends the authorization request. The code comes back as the Action_WX_Login local
     * broadcast, which MyReciver passes to requestWxAccessToken.
     */
    @OnClick(R.id.iv_login_wx)
    void clickWXLogin() {

        hideInputs();

        if (!mApp.wxApi.isWXAppInstalled()) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_wx_nuinstall));
        } else {
            DialogUtils.showLoadingDialog(TAG, mContext, null, false);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = getString(R.string.wx_req_state);
            mApp.wxApi.sendReq(req);
        }
    }

    /**
     * Exchanges the authorization code for an access token using the OAuth access_token endpoint.
     * The parsed response is kept in wxReqCode because loginWithUser later reads its tokens and
     * openid.
     */
    void requestWxAccessToken(String code) {

        StringBuilder urlBuilder = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token?");
        urlBuilder.append("appid=").append(getString(R.string.wx_appid));
        urlBuilder.append("&secret=").append(getString(R.string.wx_secret));
        urlBuilder.append("&code=").append(code);
        urlBuilder.append("&grant_type=authorization_code");
        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(urlBuilder.toString());
        x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                showWxLoginFail();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResult(jsonObject);
            }

            public void handleResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    wxReqCode = WxReaqCode.fromJson(gson, jsonObject.toString());

                    // Proceeds only when both the access token and the openid are present, since
                    // the user-info request needs both in its URL.
                    if (wxReqCode == null || (wxReqCode.getAccess_token() == null || wxReqCode.getOpenid() == null)) {
                        showWxLoginFail();
                    } else {
                        requestWxUserInfo(wxReqCode);
                    }
                } else {
                    showWxLoginFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                showWxLoginFail();
            }
        });
    }


    void showWxLoginFail() {
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.lb_wx_login_fail));
    }

    /**
     * Fetches the profile with the token and openid from the previous step. An openid and a
     * nickname are both required before loginType is set and loginWithUser is called.
     */
    void requestWxUserInfo(WxReaqCode wxReqCode) {
        StringBuffer urlBuffer = new StringBuffer("https://api.weixin.qq.com/sns/userinfo?");
        urlBuffer.append("access_token=").append(wxReqCode.getAccess_token());
        urlBuffer.append("&openid=").append(wxReqCode.getOpenid());

        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(urlBuffer.toString());
        x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                showWxLoginFail();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResult(jsonObject);
            }

            public void handleResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    wxUser = WXUser.fromJSon(jsonObject.toString());

                    if (wxUser == null ||
                            (wxUser.getOpenid() == null || wxUser.getNickname() == null)) {
                        showWxLoginFail();
                    } else {
                        loginType = LTYPE_WECHAT;
                        loginWithUser(wxUser);
                    }
                } else {
                    showWxLoginFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                showWxLoginFail();
            }
        });
    }

    /**
     * The loading dialog stays up until a listener callback either dismisses it through an error
     * or cancel toast or the flow reaches the final login.
     */
    @OnClick(R.id.iv_login_qq)
    void clickQQLogin() {

        hideInputs();

        if (!PermissionUtils.isQqInstalled(mContext)) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_qq_nuinstall));
        } else {
            // all 表示获取所有权限
            DialogUtils.showLoadingDialog(TAG, mContext, null, false);
            mApp.qqAuth.b(this, "all", qqListener);
        }
    }

    /**
     * Treats a null or empty JSON response as an error and passes any other response to onResult,
     * which is empty here and overridden by qqListener.
     */
    class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                showLoginError();
            } else {
                JSONObject jsonResponse = (JSONObject) o;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    showLoginError();
                } else {
                    onResult((JSONObject) o);
                }
            }
        }

        protected void onResult(JSONObject jsonResponse) {

        }

        @Override
        public void onError(UiError e) {
            showLoginError();
        }

        @Override
        public void onCancel() {
            showLoginCancel();
        }
    }

    /**
     * Needs all three values to be non-empty before user info is requested. A missing key makes
     * getString throw, and the empty catch absorbs it, so the flow stops without a toast.
     */
    public void onQqLoginResult(JSONObject jsonObject) {

        try {
            accessToken = jsonObject.getString("access_token");
            expiresIn = jsonObject.getString("expires_in");
            openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                //设置 OpenId
                mApp.qqAuth.aa(accessToken, expiresIn);
                mApp.qqAuth.ew(openId);
                //获取qq信息
                requestQqUserInfo();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created on the main thread at construction, so handleMessage runs there. Message what 0
     * carries the user-info response. It is ignored if parsing fails or if onQqLoginResult has not
     * stored openId and accessToken.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                qqUser = QQUser.fromJson(msg.obj.toString());
                if (qqUser == null || (openId == null || accessToken == null)) {
                    return;
                }
                loginType = LTYPE_QQ;
                loginWithUser(qqUser);
            }
        }
    };

    /**
     * The user-info callback only forwards the raw response through mHandler, so parsing and the
     * later login steps run on the main thread.
     */
    private void requestQqUserInfo() {
        // 获取QQ用户信息
        if (mApp.qqAuth != null && mApp.qqAuth.tp()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(UiError e) {
                    showLoginError();
                }

                @Override
                public void onCancel() {
                    showLoginCancel();
                }
            };
            UserInfo user = new UserInfo(mContext, mApp.qqAuth.vM());
            user.a(listener);
        }
    }

    public SsoHandler weiboSsoHandler;
    private Oauth2AccessToken weiboAuthInfo;
    private String weiboRefreshToken;
    private String weiboUid;
    private WeiboUserApi weiboApi;
    private WeiBoUser weiboUser = null;

    /**
     * The SsoHandler is created once and reused, because onActivityResult needs the same instance
     * to deliver the authorization result. Exceptions are only printed.
     */
    @OnClick(R.id.iv_login_wb)
    void clickWeiBo() {

        hideInputs();

        if (!PermissionUtils.isWeiboInstalled(mContext)) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_wb_nuinstall));
        } else {
            DialogUtils.showLoadingDialog(TAG, mContext, null, false);

            try {
                if (weiboSsoHandler == null) {
                    //创建微博sso
                    weiboSsoHandler = new SsoHandler(this, mApp.weiboAuth);
                }

                //注册微博登录结果监听器， 并且开始微博登录授权的流程
                weiboSsoHandler.a(new WeiboLoginListener());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * QQ results are forwarded for every result code. With RESULT_OK the same data is also passed
     * to handleResultData. Gather results and the Weibo SSO request code are handled only with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_LOGIN
            ) {
                if (data == null) {
                    showLoginError();
                } else {
                    Tencent.handleResultData(data, qqListener);
                }

            } else if (requestCode == GATHER_INFO_REQUEST_CODE) {
                if (data != null) {
                    // A null user extra shows the gather failure toast. A null intent is ignored.
                    String userStr = (String) data.getStringExtra("user");
                    if (userStr != null) {
                        saveQcxUser(userStr);
                    } else {
                        DialogUtils.dismissLoadingDialog(TAG);
                        DialogUtils.showToastLow(mContext, getString(R.string.lb_gatherinfo_fail));
                    }

                }
            } else {
                //接收提供 sso 登录的 Activity 返回的结果
                if (requestCode == 32973) {
                    if (weiboSsoHandler != null) {
                        // The dialog is shown again here because onPause dismissed it while the
                        // authorization screen was in front.
                        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
                        weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 登录结果监听器
    private class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            weiboAuthInfo = Oauth2AccessToken.parseAccessToken(values);
            if (weiboAuthInfo != null && weiboAuthInfo.tp()) {
                weiboRefreshToken = weiboAuthInfo.tq();
                weiboUid = weiboAuthInfo.getUid();

                weiboApi = new WeiboUserApi(mContext, getString(R.string.wb_appkey), weiboAuthInfo);

                long uid = Long.parseLong(weiboAuthInfo.getUid());
                weiboApi.requestUserInfo(uid, weiboRequestListener);

            } else { // 登录失败
                String code = values.getString("code");
                showLoginError();
            }
        }

        // 取消授权
        @Override
        public void onCancel() {
            showLoginCancel();
        }

        // 授权失败
        @Override
        public void onWeiboException(WeiboException e) {
            showLoginError();
        }
    }

    /**
     * Logs in only when the profile has both a screen name and a large avatar. Without them it
     * returns with no toast. An empty response shows the login error.
     */
    private RequestListener weiboRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                weiboUser = WeiBoUser.fromJson(response);
                if (weiboUser == null ||
                        (weiboUser.getScreen_name() == null || weiboUser.getAvatar_large() == null)) {
                    return;
                } else {
                    loginType = LTYPE_WEIBO;
                    loginWithUser(weiboUser);
                }
            } else {
                showLoginError();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showLoginError();
        }
    };

    /**
     * Set by each third-party path and again inside loginWithUser. openGatherInfo and saveQcxUser
     * read it, and saveQcxUser refuses to save while it is null.
     */
    public String loginType = null;

    /**
     * The runtime type of the model selects which stored fields feed the request. Only non-empty
     * values are added, so email and mobile, which are always null here, are never sent. bType is
     * always binding.
     */
    void loginWithUser(Object model) {

        String city = null;
        String country = null;
        String nickName = null;
        String photo = null;
        String accessToken = null;
        String refreshToken = null;
        String openId = null;
        String province = null;
        String email = null;
        String mobile = null;

        if (model instanceof WXUser) {
            city = wxUser.getCity();
            country = wxUser.getCountry();
            province = wxUser.getProvince();
            nickName = wxUser.getNickname();
            photo = wxUser.getHeadimgurl();
            accessToken = wxReqCode.getAccess_token();
            refreshToken = wxReqCode.getRefresh_token();
            openId = wxReqCode.getOpenid();
            loginType = LTYPE_WECHAT;
        } else if (model instanceof QQUser) {
            city = qqUser.getCity();
            province = qqUser.getProvince();
            nickName = qqUser.getNickname();
            accessToken = this.accessToken;
            openId = this.openId;
            loginType = LTYPE_QQ;
        } else if (model instanceof WeiBoUser) {
            city = weiboUser.getCity();
            province = weiboUser.getProvince();
            if (weiboUser.getScreen_name() != null) {
                nickName = weiboUser.getScreen_name();
            } else if (weiboUser.getName() != null) {
                nickName = weiboUser.getName();
            } else {
                nickName = "";
            }

            // Weibo requests send the Oauth2AccessToken token and use its uid as openid.
            accessToken = weiboAuthInfo.getToken();
            refreshToken = weiboAuthInfo.tq();
            openId = weiboAuthInfo.getUid();
            loginType = LTYPE_WEIBO;
        }

        String lType = loginType;
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(city)) {
            params.add("city", city); // 城市
        }
        if (!StringUtils.isEmpty(accessToken)) {
            params.add("aToken", accessToken); // 授权token
        }
        if (!StringUtils.isEmpty(lType)) {
            params.add("lType", lType); // 登录类型（qq,wechat,weibo,tel）
        }
        if (!StringUtils.isEmpty(openId)) {
            params.add("openid", openId); // 第三方openid
        }
        if (!StringUtils.isEmpty(province)) {
            params.add("province", province);// 省份
        }
        if (!StringUtils.isEmpty(country)) {
            params.add("country", country);// 国家
        }
        if (!StringUtils.isEmpty(nickName)) {
            params.add("uName", nickName);// 昵称
        }
        if (!StringUtils.isEmpty(refreshToken)) {
            params.add("rToken", refreshToken); // 刷新token
        }
        if (!StringUtils.isEmpty(photo)) {
            params.add("headimgurl", photo); // 头像
        }

        if (!StringUtils.isEmpty(email)) {
            params.add("email", email); // 邮箱
        }
        if (!StringUtils.isEmpty(mobile)) {
            params.add("mobile", mobile); // 手机号码
        }

        params.add("bType", BIND_TYPE);

        ApiRequest.getInstance(mContext).checkThirdUser(params, new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String message, JSONArray dataArrary) {
            }

            @Override
            public void onSuccess(String message, JSONObject dataObj) {

                if (dataObj != null) {
                    try {

                        String str = dataObj.getString("isBinding");

                        // Joins two JSON objects as strings: the Gson form of model with its
                        // closing brace removed, a comma, then the response with its opening brace
                        // removed. For example {"a":1} and {"b":2} become {"a":1,"b":2}. Both must
                        // be JSON objects, and a key in both appears twice.
                        StringBuffer sb = new StringBuffer(new Gson().toJson(model));

                        int len = sb.length();
                        sb.deleteCharAt(len - 1);
                        sb.append(",");

                        StringBuffer sbRight = new StringBuffer(dataObj.toString());
                        sbRight.deleteCharAt(0);

                        sb.append(sbRight);

                        // isBinding equal to "yes" means the account is already bound, so it is
                        // saved directly. Otherwise the user gathers more information first. A
                        // missing isBinding key throws and ends in the login error.
                        if (str != null && str.equalsIgnoreCase(YES)) {
                            saveQcxUser(sb.toString());
                        } else {
                            openGatherInfo(sb.toString(), params);
                        }
                    } catch (Exception e) {
                        showLoginError();
                    }
                } else {
                    showLoginError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errResponse) {
                super.onFailure(statusCode, headers, throwable, errResponse);
                showLoginError();
            }
        });
    }

    /**
     * Passes the merged user JSON, the original request params and the login type. The gathered
     * user comes back either as the activity result or as the ACTION_USERINFO_GATHER_SUCCESS
     * broadcast.
     */
    void openGatherInfo(String userStr, RequestParams params) {
        DialogUtils.dismissLoadingDialog(TAG);
        Intent intent = new Intent(this, UserInfoGatherActivity.class);
        intent.putExtra("user", userStr);
        intent.putExtra("parames", params);
        intent.putExtra("lType", loginType);
        startActivityForResult(intent, GATHER_INFO_REQUEST_CODE);
    }

    /**
     * Parses the merged JSON, stamps it with the current loginType and saves it. finishLogin is
     * then called with nulls, so it skips its own phone-login save.
     */
    void saveQcxUser(String user) {
        if (user != null && loginType != null) {
            QcxUser qcxUser = QcxUser.fromJson(user);
            if (qcxUser != null) {
                qcxUser.lType = loginType;
                UserDao.save(qcxUser);
                finishLogin(null, null);
            } else {
                showLoginError();
            }
        } else {
            showLoginError();
        }
    }

    /**
     * Both arguments are non-null only on the phone path, where the response is saved as a tel
     * user. Every path then broadcasts success, clears dialogs and toasts and, after 500 ms,
     * closes through clickClose, which also saves the cache and stops the countdown.
     */
    void finishLogin(Object dataObj, String number) {
        if (number != null && dataObj != null) {
            QcxUser qcxUser = QcxUser.fromJson(dataObj.toString());
            qcxUser.lType = LTYPE_TEL;
            UserDao.save(qcxUser);
        }
        Intent intent = new Intent("com.chehexun.action.ACTION_LOGIN_SUCCESS");
        if (!StringUtils.isEmpty(loginFromView)) {
            intent.putExtra(LOGIN_FROM_VIEW_KEY, loginFromView);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        //关闭dialog
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.clearLoadingDialogs();
        DialogUtils.cancelToast();

        DialogUtils.showToastLow(mContext, getString(R.string.lb_login_success));

        new Handler().postDelayed(new Runnable() {
            public void run() {
                clickClose();
            }
        }, 500);
    }

    @OnClick(R.id.tv_login_tip)
    void clickLoginTip() {
        startActivity(new Intent(this, HelperActivity.class));
    }

    /**
     * saveCache runs before cancelCountDown, so the last value of countDown from the timer's ticks
     * is what gets cached.
     */
    @OnClick(R.id.iv_close)
    void clickClose() {
        //关闭dialog
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.clearLoadingDialogs();
        DialogUtils.cancelToast();
        saveCache();
        cancelCountDown();
        hideInputs();
        finish();
    }

    /**
     * Receives the WeChat authorization code and the result of the information-gathering screen.
     * Both are delivered through LocalBroadcastManager.
     */
    public class MyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.chehexun.action.Action_WX_Login")) {
                String code = intent.getStringExtra("code");
                if (code != null) {
                    requestWxAccessToken(code);
                } else {
                    DialogUtils.showToastLow(mContext, getString(R.string.lb_wx_login_fail));
                }

            } else if (intent.getAction().equals("com.chehexun.action.Action_Login_Out")) {


            } else if (intent.getAction().equals("com.chehexun.action.ACTION_USERINFO_GATHER_SUCCESS")) {
                String userStr = (String) intent.getStringExtra("user");
                if (userStr != null) {
                    saveQcxUser(userStr);
                } else {
                    DialogUtils.dismissLoadingDialog(TAG);
                    DialogUtils.showToastLow(mContext, getString(R.string.lb_gatherinfo_fail));
                }
            }
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy, so the broadcasts are handled
     * only while this activity exists.
     */
    void registerLoginReceiver() {
        receiver = new MyReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.Action_WX_Login");
        filter.addAction("com.chehexun.action.ACTION_USERINFO_GATHER_SUCCESS");

        filter.setPriority(Integer.MAX_VALUE);

        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * loginFromView is read before anything else. restoreCache runs after init because it writes
     * views and countDown, and the receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        loginFromView = getIntent().getStringExtra(LOGIN_FROM_VIEW_KEY);
        init();
        restoreCache();
        registerLoginReceiver();
    }

    /**
     * Restores the phone number and resumes the countdown only if the screen closed less than 60 s
     * ago. It restarts from the cached downTime without subtracting the elapsed time: a close with
     * 40 s left and a reopening 10 s later restarts at 40. Any other case clears the cache.
     */
    void restoreCache() {
        LoginCacheModel cache = LoginCacheModel.findCache();

        if (cache != null) {
            if (!StringUtils.isEmpty(cache.tel)) {
                et_tel.setText(cache.tel);
                et_tel.setSelection(cache.tel.length());
                iv_delete_tel.setVisibility(View.VISIBLE);
            }

            Date closeDate = cache.closeTime;
            Date nowDate = DateUtil.nowDate();
            if (closeDate != null && nowDate != null) {
                if (nowDate.getTime() - closeDate.getTime() < codeWaitSeconds * 1000) {
                    countDown = cache.downTime;
                    startCountDown();
                    showCodeInput();
                } else {
                    clearCache();
                }
            } else  {
                clearCache();
            }
        } else {
            clearCache();
        }
    }

    /**
     * Deletes every cache row and resets countDown to 60. It enables get-code directly because a
     * restored number may already be valid.
     */
    void clearCache() {
        LoginCacheModel.deleteAll();
        countDown = codeWaitSeconds;
        if (StringUtils.isPhoneNumber(et_tel.getText().toString())) {
            enableGetCode();
        }
    }

    /**
     * A countDown above zero and not equal to 60 counts as a countdown in progress. A new cache
     * then gets the current time, truncated to whole seconds by the format-and-parse round trip,
     * while an existing cache keeps its earlier closeTime. Otherwise a fresh model without
     * closeTime is saved, which restoreCache treats as expired.
     */
    void saveCache() {
        LoginCacheModel cache = LoginCacheModel.findCache();

        LoginCacheModel newCache = null;

        if (countDown > 0 && countDown != codeWaitSeconds) {
            if (cache == null) {
                newCache = new LoginCacheModel();
                newCache.closeTime = DateUtil.stringToDate(DateUtil.getStrTime_ymd_hms(DateUtil.getTime()), "yyyy-MM-dd HH:mm:ss");
            } else {
                newCache = cache;
            }
            newCache.downTime = countDown;
        } else {
            newCache = new LoginCacheModel();
        }
        // Each save gets a new random id and the current phone text, even when an existing row is
        // reused.
        newCache.lId = UUID.randomUUID().toString();
        newCache.tel = et_tel.getText().toString();

        LoginCacheModel.save(newCache);
    }

    /**
     * While ticking, it keeps countDown current and shows the remaining seconds on a disabled
     * resend label. On finish it re-enables resend with its normal text and color.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            tv_again_code.setEnabled(true);
            tv_again_code.setTextColor(getResources().getColor(R.color.c21));
            tv_again_code.setText(getString(R.string.lb_again_code));

        }

        @Override
        public void onTick(long millisUntilFinished) {

            countDown = millisUntilFinished / 1000;
            tv_again_code.setEnabled(false);
            tv_again_code.setText(String.format(getString(R.string.lb_again_code_count), countDown));
            tv_again_code.setTextColor(getResources().getColor(R.color.c5));
        }
    }

    /**
     * The loading dialog is dismissed whenever the screen leaves the foreground, including while a
     * third-party authorization screen is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //关闭dialog
        DialogUtils.dismissLoadingDialog(TAG);
    }

    /**
     * Unregisters the receiver registered in onCreate. The null check covers a destroy before
     * registration happened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }
}
