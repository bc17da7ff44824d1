/*
 * Binds CarQuoteFmt's annotated fields to views found in the given source view and connects four
 * views to its click methods, and unbind reverses this. Each lookup needs the view to be present,
 * so a missing id makes the constructor throw, with the quoted field text in the error. The four
 * clickable views are kept in private fields so unbind can clear their listeners.
 */
package com.dm.asura.qcxdr.ui.carQuote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class CarQuoteFmt_ViewBinding<T extends CarQuoteFmt> implements Unbinder {
  protected T target;

  private View viewLocation;

  private View viewSearch;

  private View viewQuote;

  private View viewCar;

  @UiThread
  public CarQuoteFmt_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.view_Pager = Utils.findRequiredViewAsType(source, R.id.view_Pager, "field 'view_Pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'clickLocation'");
    target.tv_location = Utils.castView(view, R.id.tv_location, "field 'tv_location'", TextView.class);
    viewLocation = view;
    // DebouncingOnClickListener drops a rapid second tap that lands before the first one has been
    // handled, so clickLocation is not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'clickSearch'");
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quote, "field 'tv_quote' and method 'clickQuote'");
    target.tv_quote = Utils.castView(view, R.id.tv_quote, "field 'tv_quote'", TextView.class);
    viewQuote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQuote();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_car, "field 'tv_car' and method 'clickCar'");
    target.tv_car = Utils.castView(view, R.id.tv_car, "field 'tv_car'", TextView.class);
    viewCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCar();
      }
    });
    // v_empty is bound as a plain View without a cast, because the fragment only changes its
    // layout params.
    target.v_empty = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty'");
  }

  /**
   * unbind can be called only once; a second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to the old views.
    target.view_Pager = null;
    target.tv_location = null;
    target.ll_search = null;
    target.tv_quote = null;
    target.tv_car = null;
    target.v_empty = null;

    // Removing the listeners stops the views from keeping this binding, and through it the
    // fragment, reachable.
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewQuote.setOnClickListener(null);
    viewQuote = null;
    viewCar.setOnClickListener(null);
    viewCar = null;

    this.target = null;
  }
}
