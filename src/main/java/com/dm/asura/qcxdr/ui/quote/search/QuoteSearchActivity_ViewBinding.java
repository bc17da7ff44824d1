/*
 * Connects QuoteSearchActivity's view fields to the views in its layout, and three click methods
 * to their views. The constructor looks up each view by id. For back, cancel and clean it adds a
 * DebouncingOnClickListener that calls clickBack, clickCacle or clickClean on the activity. unbind
 * reverses this: it nulls every bound field, removes the three listeners and clears target, so a
 * second call throws IllegalStateException.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.TagLayout.TagLayout;

public class QuoteSearchActivity_ViewBinding<T extends QuoteSearchActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after the activity's
   * own fields are cleared.
   */
  private View ivBackView;

  private View cancelView;

  private View cleanView;

  @UiThread
  public QuoteSearchActivity_ViewBinding(final T activity, View view) {
    this.target = activity;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // holds another view type, so a layout mismatch fails at bind time rather than as a later
    // null.
    activity.ll_root = Utils.findRequiredViewAsType(view, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    activity.rl_edit = Utils.findRequiredViewAsType(view, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
    // For a view that is both a field and a click target, lookup and cast are split so the same
    // View can also take the listener; the message names both uses.
    View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    activity.iv_back = Utils.castView(backView, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = backView;
    // The debouncing listener drops a tap that arrives while the previous one is still being
    // handled, so a fast double tap calls clickBack once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickBack();
      }
    });
    View cancleView = Utils.findRequiredView(view, R.id.tv_cancle, "field 'tv_cancle' and method 'clickCacle'");
    activity.tv_cancle = Utils.castView(cancleView, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    cancelView = cancleView;
    cancleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickCacle();
      }
    });
    activity.et_search = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'et_search'", EditText.class);
    activity.ll_search_history = Utils.findRequiredViewAsType(view, R.id.ll_search_history, "field 'll_search_history'", LinearLayout.class);
    activity.flowlayout_search_history = Utils.findRequiredViewAsType(view, R.id.flowlayout_search_history, "field 'flowlayout_search_history'", TagLayout.class);
    activity.ll_hot_car = Utils.findRequiredViewAsType(view, R.id.ll_hot_car, "field 'll_hot_car'", LinearLayout.class);
    View clearView = Utils.findRequiredView(view, R.id.tv_clean, "field 'tv_clean' and method 'clickClean'");
    activity.tv_clean = Utils.castView(clearView, R.id.tv_clean, "field 'tv_clean'", TextView.class);
    cleanView = clearView;
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickClean();
      }
    });
    activity.flowlayout_hot_car = Utils.findRequiredViewAsType(view, R.id.flowlayout_hot_car, "field 'flowlayout_hot_car'", TagLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.rl_edit = null;
    target.iv_back = null;
    target.tv_cancle = null;
    target.et_search = null;
    target.ll_search_history = null;
    target.flowlayout_search_history = null;
    target.ll_hot_car = null;
    target.tv_clean = null;
    target.flowlayout_hot_car = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;

    this.target = null;
  }
}
