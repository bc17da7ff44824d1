/*
 * Wires InfoHeadActivity's views to its fields and routes taps on the back and right icons to
 * clickBack and clcikright. The two clickable views are also kept here so unbind can detach their
 * listeners. unbind must run at most once after construction.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds InfoHeadActivity's header, its menu button and the avatar image.
 */
public class InfoHeadActivity_ViewBinding<T extends InfoHeadActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the back listener.
   */
  private View viewIvBack;

  private View viewIvRight;

  @UiThread
  public InfoHeadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fetches the view untyped, so the same reference can be cast into the field
    // and also given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Debounced, so a quick double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'clcikright'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clcikright();
      }
    });
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.iv_right = null;
    target.iv_head = null;

    // Removing the listeners drops their hold on target, which the anonymous classes capture.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;

    this.target = null;
  }
}
