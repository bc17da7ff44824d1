/*
 * Binds MyFavoriteActivity's title, back button, pull-to-refresh container and the two message
 * panels to its fields, and sends back-button clicks to clickBack. unbind nulls those fields,
 * detaches the one listener it set and clears the target, so a second unbind throws
 * IllegalStateException.
 */
package com.dm.asura.qcxdr.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.PullToRefreshMenuView;

public class MyFavoriteActivity_ViewBinding<T extends MyFavoriteActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener from the back button.
   */
  private View viewBack;

  @UiThread
  public MyFavoriteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The back view needs both a field and a listener, so unlike the other lookups it is found
    // once as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.pt_favorite = Utils.findRequiredViewAsType(source, R.id.pt_favorite, "field 'pt_favorite'", PullToRefreshMenuView.class);
    target.ll_network_bad = Utils.findRequiredViewAsType(source, R.id.ll_network_bad, "field 'll_network_bad'", LinearLayout.class);
    target.list_view_error_text = Utils.findRequiredViewAsType(source, R.id.list_view_error_text, "field 'list_view_error_text'", TextView.class);
    target.ll_news_count = Utils.findRequiredViewAsType(source, R.id.ll_news_count, "field 'll_news_count'", LinearLayout.class);
    target.tv_news_count = Utils.findRequiredViewAsType(source, R.id.tv_news_count, "field 'tv_news_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.pt_favorite = null;
    target.ll_network_bad = null;
    target.list_view_error_text = null;
    target.ll_news_count = null;
    target.tv_news_count = null;

    // Without this, the back button would keep a listener that references the activity after
    // unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
