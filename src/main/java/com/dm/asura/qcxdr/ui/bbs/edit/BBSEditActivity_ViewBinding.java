/*
 * Connects BBSEditActivity to its layout through ButterKnife. It assigns the title, the right
 * text, the back image, the item list and the two add panels, and sends taps on the right text to
 * clickRelease and taps on back to clickback. unbind clears all six fields and both listeners, and
 * can run only once.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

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

/**
 * Binds the header, item list and add buttons of BBSEditActivity.
 */
public class BBSEditActivity_ViewBinding<T extends BBSEditActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can clear their listeners after the target fields
   * are nulled.
   */
  private View view_tv_right;

  private View view_iv_back;

  @UiThread
  public BBSEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Taps on the right header text are debounced and call clickRelease, so a quick double tap
    // does not call it twice.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'clickRelease'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view_tv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelease();
      }
    });
    // Back taps go to clickback, spelled as declared on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickback'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view_iv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    // The list must be a ListView, or the lookup throws IllegalStateException.
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    // The two add panels are only assigned here; no click handler for them is bound in this class.
    target.ll_add_txt = Utils.findRequiredViewAsType(source, R.id.ll_add_txt, "field 'll_add_txt'", LinearLayout.class);
    target.ll_add_image = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'll_add_image'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_right = null;
    target.iv_back = null;
    target.lv_view = null;
    target.ll_add_txt = null;
    target.ll_add_image = null;

    // Each listener holds the target, so removing it lets the activity be released.
    view_tv_right.setOnClickListener(null);
    view_tv_right = null;
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;

    this.target = null;
  }
}
