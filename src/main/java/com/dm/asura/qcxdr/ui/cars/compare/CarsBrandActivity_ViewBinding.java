/*
 * Fills CarsBrandActivity's header, list, side bar, letter popup and search row from the source
 * view, then clears them in unbind. Only the back icon gets a listener, which calls clcikBack.
 * That view is kept in viewIvBack so unbind can take the listener off again.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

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
 * Binds the brand list, its side bar and search entry; the back icon calls clcikBack.
 */
public class CarsBrandActivity_ViewBinding<T extends CarsBrandActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public CarsBrandActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException quoting this text if the layout has no iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clcikBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Taps in quick succession are dropped, so clcikBack runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    // The side bar and tv_dialog are bound as separate fields; the activity pairs them itself.
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.tv_dialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'tv_dialog'", TextView.class);
    // ll_search is only bound here; any click handling for it is set elsewhere.
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once; the second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.lv_view = null;
    target.sidebar = null;
    target.tv_dialog = null;
    target.ll_search = null;

    // Detaching the listener before nulling the field releases the listener's reference to the
    // activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
