/*
 * Finds the fragment's pull-to-refresh layout and its list in the inflated root and stores them in
 * the fragment's fields. unbind nulls both fields and the stored target, so the fragment keeps no
 * views once it is unbound. The constructor must run before unbind, and unbind works once; a
 * second call throws.
 */
package com.dm.asura.qcxdr.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the refresh layout and the list of a NewsFragment page from its inflated root view.
 */
public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view is of another type, so the fields are never left null here.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.rc_view = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rc_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing loudly stops a second call from passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sr_refresh = null;
    target.rc_view = null;

    this.target = null;
  }
}
