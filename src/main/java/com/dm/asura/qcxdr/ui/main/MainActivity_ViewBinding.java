/*
 * Wires a MainActivity's four bottom-tab layouts and their icon, label and refresh views into the
 * activity's fields, and sends clicks on each tab layout to the matching click method. The
 * constructor does every lookup against the given root view at once. unbind reverses this by
 * nulling the fields, detaching the four click listeners and dropping the target, so unbind may
 * run only once per binding.
 */
package com.dm.asura.qcxdr.ui.main;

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

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Activity whose fields are filled here. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener set on this view. The other three view
   * fields do the same for their tabs.
   */
  private View viewHome;

  private View viewAnswers;

  private View viewCars;

  private View viewMy;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the description string if the layout lacks this id, so every bound id must exist
    // in the inflated layout.
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'll_home' and method 'clickHome'");
    target.ll_home = Utils.castView(view, R.id.ll_home, "field 'll_home'", LinearLayout.class);
    viewHome = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a fast double tap runs clickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHome();
      }
    });
    target.iv_home = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'iv_home'", ImageView.class);
    target.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
    target.iv_home_refresh = Utils.findRequiredViewAsType(source, R.id.iv_home_refresh, "field 'iv_home_refresh'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_answers, "field 'll_answers' and method 'clickAnswers'");
    target.ll_answers = Utils.castView(view, R.id.ll_answers, "field 'll_answers'", LinearLayout.class);
    viewAnswers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAnswers();
      }
    });
    target.tv_answers = Utils.findRequiredViewAsType(source, R.id.tv_answers, "field 'tv_answers'", TextView.class);
    target.iv_answers = Utils.findRequiredViewAsType(source, R.id.iv_answers, "field 'iv_answers'", ImageView.class);
    target.iv_answer_refresh = Utils.findRequiredViewAsType(source, R.id.iv_answer_refresh, "field 'iv_answer_refresh'", ImageView.class);
    // The layout id is ll_car while the field is ll_cars, so both names must be kept in step with
    // the layout and the activity.
    view = Utils.findRequiredView(source, R.id.ll_car, "field 'll_cars' and method 'clickCars'");
    target.ll_cars = Utils.castView(view, R.id.ll_car, "field 'll_cars'", LinearLayout.class);
    viewCars = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCars();
      }
    });
    target.iv_car = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'iv_car'", ImageView.class);
    target.iv_car_refresh = Utils.findRequiredViewAsType(source, R.id.iv_car_refresh, "field 'iv_car_refresh'", ImageView.class);
    target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my, "field 'll_my' and method 'clickMy'");
    target.ll_my = Utils.castView(view, R.id.ll_my, "field 'll_my'", LinearLayout.class);
    viewMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMy();
      }
    });
    target.iv_my = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'iv_my'", ImageView.class);
    target.tv_my = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tv_my'", TextView.class);
    target.tv_my_push = Utils.findRequiredViewAsType(source, R.id.tv_my_push, "field 'tv_my_push'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call lands here because the last step below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_home = null;
    target.iv_home = null;
    target.tv_home = null;
    target.iv_home_refresh = null;
    target.ll_answers = null;
    target.tv_answers = null;
    target.iv_answers = null;
    target.iv_answer_refresh = null;
    target.ll_cars = null;
    target.iv_car = null;
    target.iv_car_refresh = null;
    target.tv_car = null;
    target.ll_my = null;
    target.iv_my = null;
    target.tv_my = null;
    target.tv_my_push = null;

    // Clearing the listener breaks the reference from the view back to the anonymous listener and,
    // through it, to the activity.
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewAnswers.setOnClickListener(null);
    viewAnswers = null;
    viewCars.setOnClickListener(null);
    viewCars = null;
    viewMy.setOnClickListener(null);
    viewMy = null;

    this.target = null;
  }
}
