/*
 * Wires InfoTextEditActivity's title bar and its name and description editors to the activity's
 * fields. Taps on the back icon and the right-hand text go to clickBack and clcikSave. The binder
 * keeps the two clickable views so unbind can detach their listeners, then clears every field it
 * set. Any id missing from the layout makes construction throw.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds InfoTextEditActivity's header with its save button and the name and introduction editors.
 */
public class InfoTextEditActivity_ViewBinding<T extends InfoTextEditActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  /**
   * The save view, held for unbind.
   */
  private View viewTvRight;

  @UiThread
  public InfoTextEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only names the field and method in the error thrown when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'clcikSave'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    viewTvRight = view;
    // Debounced, so a fast double tap on save calls clcikSave once rather than saving twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clcikSave();
      }
    });
    target.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.fl_desc = Utils.findRequiredViewAsType(source, R.id.fl_desc, "field 'fl_desc'", FrameLayout.class);
    target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
    target.tv_desc_num = Utils.findRequiredViewAsType(source, R.id.tv_desc_num, "field 'tv_desc_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently passing, since target is nulled at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.ll_name = null;
    target.et_name = null;
    target.fl_desc = null;
    target.et_desc = null;
    target.tv_desc_num = null;

    // The listeners capture target, so they are removed to let the activity be collected.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;

    this.target = null;
  }
}
