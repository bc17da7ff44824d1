/*
 * Connects CarImagesActivity to its layout in the ButterKnife style. The constructor finds each
 * view by id in source, casts it to the field's type, stores it on target, and wires click
 * handlers for the back button, the series row and v_empty. Those three views are also kept here
 * so unbind can detach their listeners. unbind nulls every field and listener and works once; a
 * second call throws.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class CarImagesActivity_ViewBinding<T extends CarImagesActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View tvSeriesView;

  private View vEmptyView;

  /**
   * findRequiredView fails if an id is missing from the layout; the quoted description names the
   * field and method in that error message.
   */
  @UiThread
  public CarImagesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap on back calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.rg_title = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'rg_title'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.hs_scroll = Utils.findRequiredViewAsType(source, R.id.hs_scroll, "field 'hs_scroll'", HorizontalScrollView.class);
    target.rl_series = Utils.findRequiredViewAsType(source, R.id.rl_series, "field 'rl_series'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_series, "field 'tv_series' and method 'clickSeries'");
    target.tv_series = Utils.castView(view, R.id.tv_series, "field 'tv_series'", TextView.class);
    tvSeriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeries();
      }
    });
    target.ll_series_type = Utils.findRequiredViewAsType(source, R.id.ll_series_type, "field 'll_series_type'", LinearLayout.class);
    target.hs_series_scroll = Utils.findRequiredViewAsType(source, R.id.hs_series_scroll, "field 'hs_series_scroll'", HorizontalScrollView.class);
    target.rg_series_title = Utils.findRequiredViewAsType(source, R.id.rg_series_title, "field 'rg_series_title'", RadioGroup.class);
    target.viewPager_series = Utils.findRequiredViewAsType(source, R.id.viewPager_series, "field 'viewPager_series'", ViewPager.class);
    // v_empty is declared as a plain View, so it is stored without a cast.
    view = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty' and method 'clickShowOrHidenSeries'");
    target.v_empty = view;
    vEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShowOrHidenSeries();
      }
    });
    target.ll_carimage_title = Utils.findRequiredViewAsType(source, R.id.ll_carimage_title, "field 'll_carimage_title'", LinearLayout.class);
    target.iv_tip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'iv_tip'", ImageView.class);
  }

  /**
   * Clearing target at the end makes a repeat call fail the null check instead of touching the
   * views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.rl_top = null;
    target.rg_title = null;
    target.viewPager = null;
    target.hs_scroll = null;
    target.rl_series = null;
    target.tv_series = null;
    target.ll_series_type = null;
    target.hs_series_scroll = null;
    target.rg_series_title = null;
    target.viewPager_series = null;
    target.v_empty = null;
    target.ll_carimage_title = null;
    target.iv_tip = null;

    // Removing the listeners stops the views from reaching the activity through these anonymous
    // handlers after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSeriesView.setOnClickListener(null);
    tvSeriesView = null;
    vEmptyView.setOnClickListener(null);
    vEmptyView = null;

    this.target = null;
  }
}
