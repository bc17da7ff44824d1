/*
 * Binds the views of a MyFollowActivity layout into that activity's fields and connects four
 * clickable views to its handler methods, then undoes both on unbind. The constructor looks up
 * each id in the source view, and ButterKnife's Utils throws if a required view is missing or has
 * the wrong type. The four clickable views are also kept in this object's own fields, so unbind
 * can remove their listeners after the target's fields are cleared. unbind may run once per
 * binding, because a second call finds target null and throws.
 */
package com.dm.asura.qcxdr.ui.my;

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

public class MyFollowActivity_ViewBinding<T extends MyFollowActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds the same View instance that received a click listener, so
   * unbind can detach that exact listener.
   */
  private View viewIvBack;

  private View viewLlAsk;

  private View viewLlAnswer;

  private View viewLlFollow;

  @UiThread
  public MyFollowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The view is found once as a plain View and then cast, so the field and the click handler
    // share one instance; the description string only appears in the exception message when the id
    // is absent.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap calls back()
    // once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tv_ask = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tv_ask'", TextView.class);
    target.tv_push_ask = Utils.findRequiredViewAsType(source, R.id.tv_push_ask, "field 'tv_push_ask'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_ask, "field 'ask' and method 'clickAsk'");
    target.ask = Utils.castView(view, R.id.ll_ask, "field 'ask'", LinearLayout.class);
    viewLlAsk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAsk();
      }
    });
    target.tv_answer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tv_answer'", TextView.class);
    target.tv_push_answer = Utils.findRequiredViewAsType(source, R.id.tv_push_answer, "field 'tv_push_answer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_answer, "field 'll_answer' and method 'cliclAnswer'");
    target.ll_answer = Utils.castView(view, R.id.ll_answer, "field 'll_answer'", LinearLayout.class);
    viewLlAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cliclAnswer();
      }
    });
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_push_follow = Utils.findRequiredViewAsType(source, R.id.tv_push_follow, "field 'tv_push_follow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_follow, "field 'll_follow' and method 'cliclFollow'");
    target.ll_follow = Utils.castView(view, R.id.ll_follow, "field 'll_follow'", LinearLayout.class);
    viewLlFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cliclFollow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Precondition: unbind is called only while a binding is live; calling it twice fails fast
    // here instead of throwing a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.viewPager = null;
    target.tv_ask = null;
    target.tv_push_ask = null;
    target.ask = null;
    target.tv_answer = null;
    target.tv_push_answer = null;
    target.ll_answer = null;
    target.tv_follow = null;
    target.tv_push_follow = null;
    target.ll_follow = null;

    // Clearing the listeners drops the anonymous listeners' references to the target, so the views
    // no longer keep the activity reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlAsk.setOnClickListener(null);
    viewLlAsk = null;
    viewLlAnswer.setOnClickListener(null);
    viewLlAnswer = null;
    viewLlFollow.setOnClickListener(null);
    viewLlFollow = null;

    // Nulling target marks this binding as released, which is what the check at the top of unbind
    // relies on.
    this.target = null;
  }
}
