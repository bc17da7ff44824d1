/*
 * Binds CarSearchActivity's list, search box, cancel view and spacer from the source view and
 * routes taps on the cancel view to clickCancle through a debouncing listener. A missing view
 * makes the constructor throw, and unbind clears the fields and the listener.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class CarSearchActivity_ViewBinding<T extends CarSearchActivity> implements Unbinder {
  protected T target;

  private View viewCancel;

  @UiThread
  public CarSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These lookups need the view to be present and of the given type; otherwise the constructor
    // throws with the quoted field text.
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'clickCancle'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancle();
      }
    });
    target.v_empty = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_view = null;
    target.et_search = null;
    target.tv_cancel = null;
    target.v_empty = null;

    // Removing the listener stops the cancel view from keeping this binding and the activity
    // reachable.
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
