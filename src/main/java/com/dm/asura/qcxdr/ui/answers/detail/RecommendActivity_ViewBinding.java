/*
 * Connects RecommendActivity to its layout through ButterKnife: it assigns the error image, the
 * back button and the AdvancedWebView, sends taps on the error image to loadBodyAgain and taps on
 * back to clcikBack, and unbind reverses all of it.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import im.delight.android.webview.AdvancedWebView;

/**
 * Binds the views of RecommendActivity: the error image (tap reloads), the back button and the web view.
 */
public class RecommendActivity_ViewBinding<T extends RecommendActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View view_iv_error;

  private View view_go_back;

  @UiThread
  public RecommendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is found once and cast separately because the same view also receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_error, "field 'iv_error' and method 'loadBodyAgain'");
    target.iv_error = Utils.castView(view, R.id.iv_error, "field 'iv_error'", ImageView.class);
    view_iv_error = view;
    // Taps are debounced, so a burst of taps on the error image starts loadBodyAgain only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadBodyAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_back, "field 'go_back' and method 'clcikBack'");
    target.go_back = Utils.castView(view, R.id.go_back, "field 'go_back'", ImageView.class);
    view_go_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikBack();
      }
    });
    // The web view gets no listener here, so only the field is assigned.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", AdvancedWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_error = null;
    target.go_back = null;
    target.webview = null;

    // The listeners capture the target, so they are cleared to drop that reference.
    view_iv_error.setOnClickListener(null);
    view_iv_error = null;
    view_go_back.setOnClickListener(null);
    view_go_back = null;

    this.target = null;
  }
}
