/*
 * Connects AnswersEditTypeActivity to its layout through ButterKnife: it assigns the list view,
 * back image and title, routes back taps to clickBack, and unbind clears the three fields and the
 * listener.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the channel list and header of AnswersEditTypeActivity.
 */
public class AnswersEditTypeActivity_ViewBinding<T extends AnswersEditTypeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the back listener after the target field is nulled.
   */
  private View view_iv_back;

  @UiThread
  public AnswersEditTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Missing ids or wrong view types throw IllegalStateException, naming the field given in the
    // string.
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    // The back view is found first and cast after, because the same view also gets the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view_iv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_view = null;
    target.iv_back = null;
    target.tv_title = null;

    // The listener holds the target, so clearing it drops that reference.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;

    this.target = null;
  }
}
