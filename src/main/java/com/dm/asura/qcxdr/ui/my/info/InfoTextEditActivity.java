/*
 * Edits either the user's name or their introduction, depending on the "type" extra, on one screen
 * that shows the matching input and hides the other. init fills the field from the passed QcxUser,
 * focuses it and raises the keyboard. clcikSave checks the text, copies it onto the user and sends
 * it with bType "update" through ApiRequest.checkUser. A success reply that carries a JSON object
 * persists the user, returns it as the result and closes the screen.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能:编辑名称和介绍
 */

public class InfoTextEditActivity extends MySwipeBackActivity {

    /**
     * This value and EDIT_DESC_TYPE are the accepted values of the "type" extra and choose which
     * field is edited and sent.
     */
    public static final String EDIT_NAME_TYPE = "edit_name";

    public  static final String EDIT_DESC_TYPE = "edit_desc";

    /**
     * 最大输入介绍字数
     */
    static int maxDescLength = 30;

    public static final String TAG = "InfoTextEditActivity";

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.ll_name)
    LinearLayout ll_name;

    @BindView(R.id.et_name)
    EditText et_name;

    @BindView(R.id.fl_desc)
    FrameLayout fl_desc;

    @BindView(R.id.et_desc)
    EditText et_desc;

    @BindView(R.id.tv_desc_num)
    TextView tv_desc_num;

    /**
     * With null, the layout's default state of the save button is left as is. A value matching
     * neither constant still shows the button, and a save then sends only bType.
     */
    public String editType;

    QcxUser user;

    View decorView;
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myinfo_text_edit);
        user = (QcxUser) getIntent().getSerializableExtra("user");
        editType = getIntent().getStringExtra("type");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Read after setContentView, which has already created the decor view; its window token is
        // used to hide the keyboard on save.
        decorView = getWindow().peekDecorView();
        init();
    }

    void init(){
        ButterKnife.bind(this);
        if(editType != null){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(getString(R.string.lb_save));
            if(editType.equals(EDIT_NAME_TYPE)){
                tv_title.setText(getString(R.string.lb_name));
                fl_desc.setVisibility(View.GONE);
                ll_name.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(user.uName)){
                    // The existing text is prefilled with the cursor placed at its end.
                    et_name.setText(user.uName);
                    et_name.setSelection(user.uName.length());
                }
                focusAndShowKeyboard(et_name);
            }else if(editType.equals(EDIT_DESC_TYPE)){
                tv_title.setText(getString(R.string.lb_user_descd));
                fl_desc.setVisibility(View.VISIBLE);
                ll_name.setVisibility(View.GONE);
                if(!StringUtils.isEmpty(user.introduce)){
                    et_desc.setText(user.introduce);
                    et_desc.setSelection(user.introduce.length());
                }
                focusAndShowKeyboard(et_desc);
            }
        }

        // The watcher is added after the description is prefilled, so the counter keeps its layout
        // text until the first edit.
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters are maxDescLength minus the current length, floored at
                // zero: 12 characters show 18, and 35 show 0.
                int currentLength = s.toString().length();
                int num = maxDescLength - currentLength;
                if (num <= 0) {
                    num = 0;
                }
                tv_desc_num.setText(String.valueOf(num));
            }
        });
        HeaderLayoutUtils.layoutHeaderViews(this,iv_back,tv_title,tv_right,null);
    }

    /**
     * 请求焦点
     * @param editText
     */
    void focusAndShowKeyboard(final EditText editText){
        // The keyboard request is delayed 500 ms, because asking before the field's window has
        // input focus can be ignored.
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText,0);
            }
        },500);
    }

    /**
     * 保存操作
     */
    @OnClick(R.id.tv_right)
    void clcikSave(){
        // The keyboard is hidden first, even when the check below stops the save.
        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        RequestParams params = new RequestParams();
        if(editType.equals(EDIT_NAME_TYPE)){
            // Empty input only shows a toast. Otherwise the user object is changed before the
            // request is sent, so it already holds the new text if the request fails.
            if(et_name.getText().toString().length()==0){
                DialogUtils.showToastLow(mContext,getString(R.string.lb_input_name));
                return;
            }
            user.uName = et_name.getText().toString();
            params.put("uName",et_name.getText().toString());
        }else if(editType.equals(EDIT_DESC_TYPE)){
            if(et_desc.getText().toString().length()==0){
                DialogUtils.showToastLow(mContext,getString(R.string.lb_input_user_desc));
                return;
            }
            user.introduce = et_desc.getText().toString();
            params.put("introduce",et_desc.getText().toString());
        }
        params.put("bType","update");
        // The loading dialog is tagged with TAG, and every reply path below dismisses it by the
        // same tag.
        DialogUtils.showLoadingDialog(TAG,mContext,null,false);
        ApiRequest.getInstance(mContext).checkUser(params, (AsyncHttpResponseHandler) new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String message, JSONArray data) {
                // A JSONArray reply only closes the loading dialog; the user is neither persisted
                // nor returned.
                DialogUtils.dismissLoadingDialog(TAG);
            }

            @Override
            public void onSuccess(String message, JSONObject data) {
                // A success reply with no data object closes the loading dialog and leaves the
                // screen open.
                if(data!= null){
                    onSaveSuccess();
                }else{
                    DialogUtils.dismissLoadingDialog(TAG);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The parent handler runs first, then the loading dialog is closed and a failure
                // toast shown, leaving the screen open for another try.
                onSaveFailure();
            }
        });
    }

    void onSaveSuccess(){
        // The user is persisted before the result is set, so the returned "user" extra matches
        // what was stored.
        UserDao.save(user);
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext,getString(R.string.lb_gatherinfo_success));
        Intent intent = new Intent();
        intent.putExtra("user",user);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    void onSaveFailure(){
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext,getString(R.string.lb_gatherinfo_fail));
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

}
