/*
 * Connects PopAdActivity to its layout through ButterKnife: it assigns the ad pager and the close
 * image, routes taps on the close image to clickClose, and unbind clears both fields and the
 * listener.
 */
package com.dm.asura.qcxdr.ui.ad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the ad pager and the close button of PopAdActivity; the close button calls clickClose.
 */
public class PopAdActivity_ViewBinding<T extends PopAdActivity> implements Unbinder {
  protected T target;

  /**
   * The close view is kept so unbind can remove its listener after the target's own field is
   * cleared.
   */
  private View viewClose;

  @UiThread
  public PopAdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws IllegalStateException if the id is missing or the view has the wrong
    // type, and the string names the field in that message.
    target.vp_pager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'vp_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'clickClose'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    viewClose = view;
    // DebouncingOnClickListener drops rapid repeat taps, so quick double taps do not run
    // clickClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vp_pager = null;
    target.iv_close = null;

    // The anonymous listener holds the target, so removing it lets the activity be released.
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
