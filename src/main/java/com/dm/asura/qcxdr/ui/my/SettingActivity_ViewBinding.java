/*
 * ButterKnife view binding for SettingActivity. The constructor looks up each bound view in
 * source, assigns it to the activity field and attaches click listeners that call the matching
 * click method. The six clickable views are also kept in private fields so unbind can detach their
 * listeners. unbind clears every field and listener and then the target, so a second call throws.
 */
package com.dm.asura.qcxdr.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each of these view fields exists only so unbind can remove the listener it was given.
   */
  private View viewBack;

  private View viewCleanCache;

  private View viewUserProtocal;

  private View viewAbout;

  private View viewLoginOut;

  private View viewCheckUpdate;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewBack = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself on
    // the next main-loop post, so a quick double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clean_cache, "field 'll_clean' and method 'clickCleanCache'");
    target.ll_clean = Utils.castView(view, R.id.ll_clean_cache, "field 'll_clean'", LinearLayout.class);
    viewCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCleanCache();
      }
    });
    // Views with no click method use findRequiredViewAsType, which finds and casts in one call.
    target.tv_cache_size = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tv_cache_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_userprotocal, "field 'll_userpro' and method 'clickUserProtocal'");
    target.ll_userpro = Utils.castView(view, R.id.ll_userprotocal, "field 'll_userpro'", LinearLayout.class);
    viewUserProtocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserProtocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'll_about' and method 'clickAbout'");
    target.ll_about = Utils.castView(view, R.id.ll_about, "field 'll_about'", LinearLayout.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_loginout, "field 'll_loginout' and method 'clickLoginOut'");
    target.ll_loginout = Utils.castView(view, R.id.ll_loginout, "field 'll_loginout'", LinearLayout.class);
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLoginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_update, "field 'll_check_update' and method 'clickCheckUpdate'");
    target.ll_check_update = Utils.castView(view, R.id.ll_check_update, "field 'll_check_update'", LinearLayout.class);
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCheckUpdate();
      }
    });
    target.tv_current_version = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tv_current_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.ll_clean = null;
    target.tv_cache_size = null;
    target.ll_userpro = null;
    target.ll_about = null;
    target.ll_loginout = null;
    target.ll_check_update = null;
    target.tv_current_version = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCleanCache.setOnClickListener(null);
    viewCleanCache = null;
    viewUserProtocal.setOnClickListener(null);
    viewUserProtocal = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;

    this.target = null;
  }
}
