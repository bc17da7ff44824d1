/*
 * Connects a NewDetailWebActivity to its layout. The constructor finds each required view under
 * source and assigns it to the matching activity field. For four of those views it installs a
 * DebouncingOnClickListener that calls the activity's back, share, favorite or reload method.
 * Those four views are kept in fields so that unbind can detach their listeners. unbind clears the
 * eight activity view fields, the listeners and the target, and throws if called again.
 */
package com.dm.asura.qcxdr.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

import im.delight.android.webview.AdvancedWebView;

public class NewDetailWebActivity_ViewBinding<T extends NewDetailWebActivity> implements Unbinder {
  protected T target;

  /**
   * Holds a view that received a click listener, kept only so that unbind can remove that
   * listener.
   */
  private View view2131624167;

  private View view2131624370;

  private View view2131624371;

  private View view2131624271;

  @UiThread
  public NewDetailWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view must be an AdvancedWebView, or the typed lookup fails with the quoted field name in
    // its message.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", AdvancedWebView.class);
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClickGoBack'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131624167 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // trigger two back actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_share, "field 'goShare' and method 'onClickGoShare'");
    target.goShare = Utils.castView(view, R.id.go_share, "field 'goShare'", ImageView.class);
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_favorite, "field 'goFavorite' and method 'onClickGoFavorite'");
    target.goFavorite = Utils.castView(view, R.id.go_favorite, "field 'goFavorite'", ImageView.class);
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoFavorite(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_error, "field 'iv_error' and method 'loadBodyAgain'");
    target.iv_error = Utils.castView(view, R.id.iv_error, "field 'iv_error'", ImageView.class);
    view2131624271 = view;
    // Tapping the error image reruns the article request through loadBodyAgain.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadBodyAgain();
      }
    });
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", FrameLayout.class);
    // v_empty is bound as a plain View; the activity later changes its height during the opening
    // animation.
    target.v_empty = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty'");
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.goBack = null;
    target.goShare = null;
    target.goFavorite = null;
    target.iv_error = null;
    target.rl_bg = null;
    target.v_empty = null;
    target.rl_bottom = null;

    // Removing each listener releases the anonymous listener, which holds the target activity.
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624271.setOnClickListener(null);
    view2131624271 = null;

    this.target = null;
  }
}
