/*
 * Binds the views of AnswersDetailActivity's layout to its fields, wires five click handlers to
 * it, and undoes both in unbind. The constructor looks each id up in the source view, casts it to
 * the declared widget type and stores it on the target. For each clickable view it also keeps the
 * view itself so unbind can later detach its listener. Clicks go through ButterKnife's
 * DebouncingOnClickListener, so quick repeated taps do not fire a handler again and again. unbind
 * may run only once, because it nulls target, which the next call checks.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class AnswersDetailActivity_ViewBinding<T extends AnswersDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the bindings were already cleared.
   */
  protected T target;

  /**
   * Each of the five view fields keeps one clickable view, the ll_answer view in this case, only
   * so unbind can remove its listener.
   */
  private View view2131558544;

  private View view2131558543;

  private View view2131558574;

  private View view2131558593;

  private View view2131558555;

  @UiThread
  public AnswersDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message that ButterKnife throws when the id
    // is not in the layout.
    view = Utils.findRequiredView(source, R.id.ll_answer, "field 'll_answer' and method 'clickBottom'");
    // castView fails with a message naming the field when the found view is not a LinearLayout.
    target.ll_answer = Utils.castView(view, R.id.ll_answer, "field 'll_answer'", LinearLayout.class);
    view2131558544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBottom();
      }
    });
    // Views with no click handler are found and cast in one call and need no field of their own
    // here.
    target.tv_answers_num = Utils.findRequiredViewAsType(source, R.id.tv_answers_num, "field 'tv_answers_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'clickShare'");
    target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    view2131558543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131558574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    // iv_right is bound both to a field and to clickMore; tv_right, just above it, gets only the
    // field.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'clickMore'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    view2131558593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_like, "field 'll_like' and method 'clickLike'");
    target.ll_like = Utils.castView(view, R.id.ll_like, "field 'll_like'", LinearLayout.class);
    view2131558555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLike();
      }
    });
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.tv_like_num = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tv_like_num'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_answer = null;
    target.tv_answers_num = null;
    target.ll_share = null;
    target.lv_view = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.iv_right = null;
    target.ll_like = null;
    target.iv_like = null;
    target.tv_like_num = null;
    target.rl_bottom = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    view2131558544.setOnClickListener(null);
    view2131558544 = null;
    view2131558543.setOnClickListener(null);
    view2131558543 = null;
    view2131558574.setOnClickListener(null);
    view2131558574 = null;
    view2131558593.setOnClickListener(null);
    view2131558593 = null;
    view2131558555.setOnClickListener(null);
    view2131558555 = null;

    // Clearing target last makes any later unbind call hit the guard above.
    this.target = null;
  }
}
