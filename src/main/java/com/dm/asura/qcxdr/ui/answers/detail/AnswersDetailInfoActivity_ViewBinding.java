/*
 * Connects the activity's view fields to the views in its layout and routes taps on the back,
 * more, answer, focus and share views to the matching click methods. The constructor fills every
 * field at once. unbind later clears the fields and the five click listeners so the activity no
 * longer holds the views.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AnswersDetailInfoActivity_ViewBinding <T extends AnswersDetailInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the listeners from the five clickable views.
   */
  private View backView;
  private View moreView;
  private View answerView;
  private View focusView;
  private View shareView;

  @UiThread
  public AnswersDetailInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the id is absent from
    // the layout, so the layout and the fields must match.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'clickMore'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.ll_answer, "field 'll_answer' and method 'clickAnswer'");
    target.ll_answer = Utils.castView(view, R.id.ll_answer, "field 'll_answer'", LinearLayout.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAnswer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_focus, "field 'll_focus' and method 'clickFocus'");
    target.ll_focus = Utils.castView(view, R.id.ll_focus, "field 'll_focus'", LinearLayout.class);
    focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFocus();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'clickShare'");
    target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.tv_focus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tv_focus'", TextView.class);
    target.iv_focus = Utils.findRequiredViewAsType(source, R.id.iv_focus, "field 'iv_focus'", ImageView.class);
  }

  /**
   * Must run at most once: a second call finds target null and throws IllegalStateException. It
   * nulls every bound field, then removes and forgets each click listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.iv_right = null;
    target.lv_view = null;
    target.ll_answer = null;
    target.ll_focus = null;
    target.ll_share = null;
    target.rl_bottom = null;
    target.tv_focus = null;
    target.iv_focus = null;

    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    answerView.setOnClickListener(null);
    answerView = null;
    focusView.setOnClickListener(null);
    focusView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // Clearing target last is what makes a repeated unbind detectable.
    this.target = null;
  }
}
