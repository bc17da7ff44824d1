/*
 * Wires QuoteLocationActivity's city list, letter side bar, letter popup text, title and search
 * text. Taps on the search row and back icon go to clcikSearch and clickBack. The two tappable
 * views are kept here so unbind can detach their listeners after clearing all seven fields. A
 * missing id or a wrong view class makes construction throw.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.SideBar.SideBar;

/**
 * Binds the city picker: the city list with its letter bar, the search entry and the back icon.
 */
public class QuoteLocationActivity_ViewBinding<T extends QuoteLocationActivity> implements Unbinder {
  protected T target;

  /**
   * The search row, held only for unbind.
   */
  private View llSearchView;

  private View ivBackView;

  @UiThread
  public QuoteLocationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    // The cast fails if the layout puts another view class under this id.
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.tv_dialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'tv_dialog'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The whole ll_search row, not just its text, takes the search tap.
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'clcikSearch'");
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    llSearchView = view;
    // Debounced, so a quick double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_view = null;
    target.sidebar = null;
    target.tv_dialog = null;
    target.tv_title = null;
    target.ll_search = null;
    target.iv_back = null;
    target.tv_search = null;

    // The listeners capture target, so removing them lets the activity be collected after unbind.
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
