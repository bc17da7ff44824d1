/*
 * Binds the views of QuoteLocationSearchActivity from a root view into its fields, and wires the
 * back and cancel views to clickBack and clickCancle through debouncing click listeners. The two
 * clickable views are kept in fields so unbind can detach their listeners. unbind sets every bound
 * field and the target to null, so a second call throws IllegalStateException.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class QuoteLocationSearchActivity_ViewBinding<T extends QuoteLocationSearchActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View cancelView;

  @UiThread
  public QuoteLocationSearchActivity_ViewBinding(final T activity, View source) {
    this.target = activity;

    View view;
    // Each required lookup throws, naming the field, when the id is missing or the view is of the
    // wrong type.
    activity.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    activity.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    activity.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    activity.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that comes too soon after another, so clickBack is not
    // run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'clickCancle'");
    activity.tv_cancle = Utils.castView(view, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickCancle();
      }
    });
    activity.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.lv_view = null;
    target.rl_edit = null;
    target.iv_back = null;
    target.tv_cancle = null;
    target.et_search = null;

    // Detaching the listeners drops their references to the activity along with the view
    // references.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
