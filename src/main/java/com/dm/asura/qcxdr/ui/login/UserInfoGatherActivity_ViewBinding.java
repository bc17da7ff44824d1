/*
 * Fills UserInfoGatherActivity's form fields from the source view: avatar, name, phone and code
 * inputs, the sex picker, the two action texts and the scroll container. Four views get debounced
 * click listeners: back calls clickBack, tv_save calls save, tv_get_code calls getCode and tv_sex
 * calls showDialog. Each of those views is also stored in its own field so unbind can detach its
 * listener. unbind then nulls every target field and may run only once.
 */
package com.dm.asura.qcxdr.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;

/**
 * Binds UserInfoGatherActivity's form: avatar, name, sex, phone, code and the code and save buttons.
 */
public class UserInfoGatherActivity_ViewBinding<T extends UserInfoGatherActivity> implements Unbinder {
  /**
   * Non-null until unbind; unbind uses null to reject a second call.
   */
  protected T target;

  private View viewTvSex;

  private View viewTvGetCode;

  private View viewTvSave;

  private View viewIvBack;

  @UiThread
  public UserInfoGatherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException quoting this text if iv_back is absent.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    // iv_head must be a CircleImage; a different widget with this id fails the type check here.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_tel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    // The description names the save method so a missing tv_save points at it.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'save'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    viewTvSave = view;
    // Debounced so a quick double tap calls save once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getCode'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    viewTvGetCode = view;
    // Debounced so one tap calls getCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tv_sex' and method 'showDialog'");
    target.tv_sex = Utils.castView(view, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    viewTvSex = view;
    // Debounced so one tap opens one dialog through showDialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialog();
      }
    });
    // s_bg is bound without a listener.
    target.s_bg = Utils.findRequiredViewAsType(source, R.id.s_bg, "field 's_bg'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.iv_head = null;
    target.et_name = null;
    target.et_tel = null;
    target.et_code = null;
    target.tv_save = null;
    target.tv_get_code = null;
    target.tv_sex = null;
    target.s_bg = null;

    // All four listener views are detached, so none can call into the activity afterwards.
    viewTvSex.setOnClickListener(null);
    viewTvSex = null;
    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    // Cleared last; the guard above depends on it.
    this.target = null;
  }
}
