/*
 * Fills CarConfigActivity's header, car name text and VHTableView from the source view, then
 * clears them in unbind. The back icon also gets a debounced listener that calls clickBack. It is
 * kept in viewIvBack so unbind can remove the listener.
 */
package com.dm.asura.qcxdr.ui.cars.detail.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHTableView;

/**
 * Binds the configuration screen's header and table; the back icon calls clickBack.
 */
public class CarConfigActivity_ViewBinding<T extends CarConfigActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public CarConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with this description if iv_back is missing, naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Repeat taps in quick succession are ignored, so clickBack runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_carname = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'tv_carname'", TextView.class);
    // The table is looked up by id and checked to be a VHTableView.
    target.vht_table = Utils.findRequiredViewAsType(source, R.id.vht_table, "field 'vht_table'", VHTableView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.tv_carname = null;
    target.vht_table = null;

    // Removing the listener releases its reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
