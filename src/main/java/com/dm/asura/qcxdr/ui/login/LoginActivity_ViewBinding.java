/*
 * Connects LoginActivity's view fields and click handlers to the inflated layout, in the
 * ButterKnife generated-binding form. The constructor looks up each required view in source, casts
 * it to the field's type and stores it on the activity. For the eight clickable views it also
 * keeps the view here and sets a debouncing listener that calls the matching activity method.
 * unbind reverses this by clearing the activity's fields and the listeners, and it may be called
 * only once.
 */
package com.dm.asura.qcxdr.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null to mark the bindings as already
     * cleared.
     */
    protected T target;

    /**
     * These click views are kept only so that unbind can detach the listeners set on them; the
     * activity's own fields are nulled separately.
     */
    private View closeView;
    private View getCodeView;
    private View againCodeView;
    private View deleteTelView;
    private View qqLoginView;
    private View weiboLoginView;
    private View wxLoginView;
    private View loginTipView;

    @UiThread
    public LoginActivity_ViewBinding(final T activity, View source) {
        this.target = activity;

        // findRequiredView throws if the id is absent from source. The description string names
        // the field and method in that error, and castView uses the field part when the view has
        // the wrong type.
        View closeView = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'clickClose'");
        activity.iv_close = Utils.castView(closeView, R.id.iv_close, "field 'iv_close'", ImageView.class);
        this.closeView = closeView;
        // DebouncingOnClickListener ignores clicks that arrive before a re-enable it posts to the
        // main thread has run, so taps in quick succession reach clickClose once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickClose();
            }
        });
        // Fields without a click method are looked up and cast in a single call.
        activity.et_tel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);

        View getCodeView = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getCode'");
        activity.tv_get_code = Utils.castView(getCodeView, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
        this.getCodeView = getCodeView;
        getCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.getCode();
            }
        });
        View againCodeView = Utils.findRequiredView(source, R.id.tv_again_code, "field 'tv_again_code' and method 'againCode'");
        activity.tv_again_code = Utils.castView(againCodeView, R.id.tv_again_code, "field 'tv_again_code'", TextView.class);
        this.againCodeView = againCodeView;
        againCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.againCode();
            }
        });
        activity.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
        activity.v_input_code = Utils.findRequiredViewAsType(source, R.id.v_input_code, "field 'v_input_code'", LoginCodeInputView.class);
        // v_line is bound as a plain View, so no cast is needed.
        activity.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
        View deleteTelView = Utils.findRequiredView(source, R.id.iv_delete_tel, "field 'iv_delete_tel' and method 'cleanTel'");
        activity.iv_delete_tel = Utils.castView(deleteTelView, R.id.iv_delete_tel, "field 'iv_delete_tel'", ImageView.class);
        this.deleteTelView = deleteTelView;
        deleteTelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.cleanTel();
            }
        });

        View qqLoginView = Utils.findRequiredView(source, R.id.iv_login_qq, "field 'iv_login_qq' and method 'clickQQLogin'");
        activity.iv_login_qq = Utils.castView(qqLoginView, R.id.iv_login_qq, "field 'iv_login_qq'", ImageView.class);
        this.qqLoginView = qqLoginView;
        qqLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickQQLogin();
            }
        });
        View weiboLoginView = Utils.findRequiredView(source, R.id.iv_login_wb, "field 'iv_login_wb' and method 'clickWeiBo'");
        activity.iv_login_wb = Utils.castView(weiboLoginView, R.id.iv_login_wb, "field 'iv_login_wb'", ImageView.class);
        this.weiboLoginView = weiboLoginView;
        weiboLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickWeiBo();
            }
        });
        View wxLoginView = Utils.findRequiredView(source, R.id.iv_login_wx, "field 'iv_login_wx' and method 'clickWXLogin'");
        activity.iv_login_wx = Utils.castView(wxLoginView, R.id.iv_login_wx, "field 'iv_login_wx'", ImageView.class);
        this.wxLoginView = wxLoginView;
        wxLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickWXLogin();
            }
        });
        activity.s_bg = Utils.findRequiredViewAsType(source, R.id.s_bg, "field 's_bg'", ScrollView.class);

        View loginTipView = Utils.findRequiredView(source, R.id.tv_login_tip, "field 'tv_login_tip' and method 'clickLoginTip'");
        activity.tv_login_tip = Utils.castView(loginTipView, R.id.tv_login_tip, "field 'tv_login_tip'", TextView.class);
        this.loginTipView = loginTipView;
        loginTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickLoginTip();
            }
        });
        activity.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the activity's view fields drops its references to this layout's views.
        target.iv_close = null;
        target.et_tel = null;
        target.tv_get_code = null;
        target.tv_again_code = null;
        target.ll_code = null;
        target.v_input_code = null;
        target.v_line = null;
        target.iv_delete_tel = null;
        target.iv_login_qq = null;
        target.iv_login_wb = null;
        target.iv_login_wx = null;
        target.s_bg = null;
        target.tv_login_tip = null;
        target.iv_logo = null;

        // Each listener is removed before its view reference is dropped, because the listener
        // holds the activity and would otherwise keep it reachable from the view.
        closeView.setOnClickListener(null);
        closeView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        againCodeView.setOnClickListener(null);
        againCodeView = null;
        deleteTelView.setOnClickListener(null);
        deleteTelView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        weiboLoginView.setOnClickListener(null);
        weiboLoginView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        loginTipView.setOnClickListener(null);
        loginTipView = null;
        // Clearing target last marks the bindings as cleared for the check at the start.
        this.target = null;


    }
}
