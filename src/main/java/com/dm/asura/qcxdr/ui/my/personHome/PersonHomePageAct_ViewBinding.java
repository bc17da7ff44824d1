/*
 * Binds the views of PersonHomePageAct's layout to the activity's fields through Butter Knife and
 * wires the back button to clickBack. The constructor must run on the UI thread and looks up every
 * view in the given root. unbind reverses the binding once by clearing the fields and the click
 * listener; a second call throws.
 */
package com.dm.asura.qcxdr.ui.my.personHome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.stickyNavLayout.SimpleViewPagerIndicator;
import com.dm.asura.qcxdr.ui.view.stickyNavLayout.StickyNavLayout;

public class PersonHomePageAct_ViewBinding<T extends PersonHomePageAct> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the back button after the activity's own
   * field has been cleared.
   */
  private View ivBackView;

  @UiThread
  public PersonHomePageAct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or has the wrong view type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // Debounced, so taps that arrive before the next frame are ignored and one gesture does not
    // run clickBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.v_top_line = Utils.findRequiredView(source, R.id.v_top_line, "field 'v_top_line'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'", ViewPager.class);
    target.simpleViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'simpleViewPagerIndicator'", SimpleViewPagerIndicator.class);
    target.root_scroll = Utils.findRequiredViewAsType(source, R.id.root_scroll, "field 'root_scroll'", StickyNavLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference also marks the binding as live, so null here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.ll_top = null;
    target.v_top_line = null;
    target.viewPager = null;
    target.simpleViewPagerIndicator = null;
    target.root_scroll = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // Dropped last, after the fields and the listener, so this binding no longer keeps the
    // activity reachable.
    this.target = null;
  }
}
