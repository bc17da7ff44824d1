/*
 * Binds PersonHomeFragment's RecyclerView and SwipeRefreshLayout from source. unbind clears both
 * fields and throws if it is called a second time.
 */
package com.dm.asura.qcxdr.ui.my.personHome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class PersonHomeFragment_ViewBinding<T extends PersonHomeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PersonHomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either view is missing or has another type, so a layout change without the
    // matching ids fails here.
    target.rc_view = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rc_view'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a repeated unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rc_view = null;
    target.sr_refresh = null;

    this.target = null;
  }
}
