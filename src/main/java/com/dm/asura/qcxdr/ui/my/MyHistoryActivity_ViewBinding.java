/*
 * Fills MyHistoryActivity's header, RecyclerView, SwipeRefreshLayout, the count and error texts
 * and the two banner rows from the source view, then clears them in unbind. Only the back icon
 * gets a listener, which calls clickBack. It is kept in viewIvBack so unbind can take that
 * listener off.
 */
package com.dm.asura.qcxdr.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds MyHistoryActivity's header, list, refresh layout and the count and network banners.
 */
public class MyHistoryActivity_ViewBinding<T extends MyHistoryActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind.
   */
  protected T target;

  private View viewIvBack;

  @UiThread
  public MyHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout has no iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Taps in quick succession are dropped, so clickBack runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Bound as a RecyclerView; the adapter and layout manager are set by the activity.
    target.rc_view = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rc_view'", RecyclerView.class);
    // Bound only; the activity sets any refresh listener itself.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.tv_news_count = Utils.findRequiredViewAsType(source, R.id.tv_news_count, "field 'tv_news_count'", TextView.class);
    target.list_view_error_text = Utils.findRequiredViewAsType(source, R.id.list_view_error_text, "field 'list_view_error_text'", TextView.class);
    target.ll_news_count = Utils.findRequiredViewAsType(source, R.id.ll_news_count, "field 'll_news_count'", LinearLayout.class);
    // The count row, error text and bad-network row are all bound here; the activity decides which
    // is visible.
    target.ll_network_bad = Utils.findRequiredViewAsType(source, R.id.ll_network_bad, "field 'll_network_bad'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The second unbind fails here because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.rc_view = null;
    target.sr_refresh = null;
    target.tv_news_count = null;
    target.list_view_error_text = null;
    target.ll_news_count = null;
    target.ll_network_bad = null;

    // Removing the listener releases the activity from the back icon.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    // Cleared last so the guard above holds.
    this.target = null;
  }
}
