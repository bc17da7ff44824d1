/*
 * Binds MyFmt's view fields to views found by id in the inflated layout, and routes clicks on
 * seven of them to the fragment's click methods. The constructor does all the lookups at bind
 * time. unbind clears those fields, detaches the listeners and drops the target, so the fragment
 * can be released. The View fields hold the clickable views so unbind can remove their listeners.
 */
package com.dm.asura.qcxdr.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;

/**
 * The type parameter lets the binding serve MyFmt or a subclass of it, while the same fields and
 * click methods are bound.
 */
public class MyFmt_ViewBinding<T extends MyFmt> implements Unbinder {
  /**
   * Non-null from construction until unbind. A second unbind call finds it null and throws.
   */
  protected T target;

  private View uheaderView;

  private View historyView;

  private View favoriteView;

  private View suggestionView;

  private View shareView;

  private View settingView;

  private View answerView;

  @UiThread
  public MyFmt_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here, at bind time, with the quoted field
    // description in the error.
    target.tv_uname = Utils.findRequiredViewAsType(source, R.id.tv_uname, "field 'tv_uname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_uheader, "field 'iv_uheader' and method 'login'");
    target.iv_uheader = Utils.castView(view, R.id.iv_uheader, "field 'iv_uheader'", CircleImage.class);
    uheaderView = view;
    // Clicks reach the fragment through a debouncing listener, so quick repeat taps do not open
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "field 'll_history' and method 'clickHistory'");
    target.ll_history = Utils.castView(view, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_favorite, "field 'll_favorite' and method 'clickFavorite'");
    target.ll_favorite = Utils.castView(view, R.id.ll_favorite, "field 'll_favorite'", LinearLayout.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_suggestion, "field 'll_suggstion' and method 'clickSuggestion'");
    target.ll_suggstion = Utils.castView(view, R.id.ll_suggestion, "field 'll_suggstion'", LinearLayout.class);
    suggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSuggestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'clickShare'");
    target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'll_setting' and method 'clickSetting'");
    target.ll_setting = Utils.castView(view, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answer, "field 'll_answer' and method 'clickFollow'");
    target.ll_answer = Utils.castView(view, R.id.ll_answer, "field 'll_answer'", LinearLayout.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollow();
      }
    });
    // These two are bound without any click handler, so a tap on ll_recommend does nothing in the
    // fragment.
    target.tv_answers_push = Utils.findRequiredViewAsType(source, R.id.tv_answers_push, "field 'tv_answers_push'", TextView.class);
    target.ll_recommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'll_recommend'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind; the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_uname = null;
    target.iv_uheader = null;
    target.ll_history = null;
    target.ll_favorite = null;
    target.ll_suggstion = null;
    target.ll_share = null;
    target.ll_setting = null;
    target.ll_answer = null;
    target.tv_answers_push = null;
    target.ll_recommend = null;

    // Each listener is removed before its view reference is dropped, so a detached view can no
    // longer call back into the fragment.
    uheaderView.setOnClickListener(null);
    uheaderView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    suggestionView.setOnClickListener(null);
    suggestionView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    answerView.setOnClickListener(null);
    answerView = null;

    this.target = null;
  }
}
