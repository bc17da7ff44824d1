/*
 * Wires QuoteSearchResultActivity's root layout, search bar, search text field and pull-to-refresh
 * result list. Taps on the back icon and the cancel text go to clickBack and clickCancle. The two
 * clickable views are held so unbind can detach their listeners after clearing all six fields.
 * Construction throws if any id is missing or holds the wrong view class.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds the search result screen: the search bar, its back and cancel actions, and the result list.
 */
public class QuoteSearchResultActivity_ViewBinding<T extends QuoteSearchResultActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  /**
   * The cancel view, held for unbind.
   */
  private View tvCancleView;

  @UiThread
  public QuoteSearchResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ll_root and rl_edit are bound only as fields; no listener is set on them.
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'clickCancle'");
    target.tv_cancle = Utils.castView(view, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    tvCancleView = view;
    // Debounced, so a quick double tap calls clickCancle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancle();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // The cast fails if the layout uses a plain ListView under this id.
    target.lt_view = Utils.findRequiredViewAsType(source, R.id.lt_view, "field 'lt_view'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.rl_edit = null;
    target.iv_back = null;
    target.tv_cancle = null;
    target.et_search = null;
    target.lt_view = null;

    // The anonymous listeners capture target; clearing them releases the activity after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;

    this.target = null;
  }
}
