/*
 * Constructing this binder fills MyFollowFragment's four view fields from the given root view.
 * unbind clears them once the fragment's views go away. No click listeners are set, so unbind only
 * has fields to drop.
 */
package com.dm.asura.qcxdr.ui.my.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds MyFollowFragment's list, refresh layout and empty tip. All ids are required in the layout.
 */
public class MyFollowFragment_ViewBinding<T extends MyFollowFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  protected T target;

  @UiThread
  public MyFollowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent or
    // the view is not of the given class.
    target.rc_view = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rc_view'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rc_view = null;
    target.sr_refresh = null;
    target.ll_tip = null;
    target.tv_empty = null;

    this.target = null;
  }
}
