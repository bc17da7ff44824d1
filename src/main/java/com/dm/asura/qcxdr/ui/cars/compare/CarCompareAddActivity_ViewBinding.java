/*
 * Wires CarCompareAddActivity's five view fields and three click handlers when constructed, and
 * undoes all of it in unbind. Back calls clcikBack, the add button calls clickAdd and the compare
 * text calls clickComPare. Each clickable view is stored in its own field so unbind can detach
 * that view's listener after the target's fields are nulled.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuListView;

/**
 * Binds the compare list screen: back, add a car and start the comparison each call their method.
 */
public class CarCompareAddActivity_ViewBinding<T extends CarCompareAddActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  protected T target;

  private View viewIvBack;

  private View viewBtnAdd;

  private View viewTvCompare;

  @UiThread
  public CarCompareAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing iv_back fails with a
    // message naming what needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clcikBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Debounced so a fast double tap does not call clcikBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // SwipeMenuListView is checked as the view's type; a plain ListView with this id would throw
    // here.
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'clickAdd'");
    target.btn_add = Utils.castView(view, R.id.btn_add, "field 'btn_add'", Button.class);
    viewBtnAdd = view;
    // Debounced so one tap adds a car once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_compare, "field 'tv_compare' and method 'clickComPare'");
    target.tv_compare = Utils.castView(view, R.id.tv_compare, "field 'tv_compare'", TextView.class);
    viewTvCompare = view;
    // Debounced so a double tap does not start two comparisons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComPare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.lv_view = null;
    target.btn_add = null;
    target.tv_compare = null;

    // Each of the three stored views loses its listener, so none can call into the activity after
    // unbind.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewTvCompare.setOnClickListener(null);
    viewTvCompare = null;

    // Cleared last so the throw above guards any later call.
    this.target = null;
  }
}
