/*
 * Connects BBSFragment to its pull-to-refresh post list through ButterKnife and clears that field
 * on unbind.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds the post list of BBSFragment.
 */
public class BBSFragment_ViewBinding<T extends BBSFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BBSFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The list must be a PullToRefreshListView, or the lookup throws IllegalStateException.
    target.lt_view = Utils.findRequiredViewAsType(source, R.id.lt_view, "field 'lt_view'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws, because target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lt_view = null;

    this.target = null;
  }
}
