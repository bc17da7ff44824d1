/*
 * Fills CarsBrandDetailActivity's view fields from the source view at construction and empties
 * them again in unbind. The back icon is both stored in iv_back and given a click listener that
 * calls target.clickBack. It is also kept in viewIvBack so unbind can detach that listener. unbind
 * may run only once per binding.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;

/**
 * Binds the series screen's header and pinned list; the back icon calls clickBack.
 */
public class CarsBrandDetailActivity_ViewBinding<T extends CarsBrandDetailActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public CarsBrandDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws an IllegalStateException quoting this description if iv_back is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores clicks that come in quick succession, so one tap calls
    // clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // Each required lookup also checks the view's type, so a layout change to a different widget
    // fails here and not later.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.lt_view = Utils.findRequiredViewAsType(source, R.id.lt_view, "field 'lt_view'", PinnedSectionListView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.iv_head = null;
    target.lt_view = null;
    target.tv_name = null;

    // Dropping the listener removes its hold on the activity, so the view no longer keeps it
    // alive.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
