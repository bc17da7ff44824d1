/*
 * Binds QuoteComputeMustPayActivity's back icon, title and list, and routes back taps to
 * clickBack. After construction every field is non-null. unbind resets them and the listener, and
 * may be called only once.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the must-pay list and its title bar.
 */
public class QuoteComputeMustPayActivity_ViewBinding<T extends QuoteComputeMustPayActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the back listener.
   */
  private View ivBackView;

  @UiThread
  public QuoteComputeMustPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // Debounced, so rapid repeat taps call clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Throws if lt_view is absent or not a ListView.
    target.lt_view = Utils.findRequiredViewAsType(source, R.id.lt_view, "field 'lt_view'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Null here means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.lt_view = null;

    // The listener captures target, so it is removed before the binder lets go.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
