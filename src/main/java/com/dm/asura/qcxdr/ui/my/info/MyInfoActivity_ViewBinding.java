/*
 * Connects MyInfoActivity's annotated fields to views found under source. It also attaches
 * debounced click listeners that call the activity's click methods. unbind undoes all of it. Each
 * id, field name and method called here must match a @BindView or @OnClick in MyInfoActivity. A
 * view that is missing, or has the wrong type, makes the constructor throw.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class MyInfoActivity_ViewBinding<T extends MyInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so that unbind can remove the listener it attached.
   */
  private View headClickView;

  private View nameClickView;

  private View sexClickView;

  private View descClickView;

  private View backClickView;

  @UiThread
  public MyInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the exception thrown when the view is missing or
    // has a different type.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // A single lookup serves both the rl_head field and its clickHead listener, so the view is
    // found only once.
    view = Utils.findRequiredView(source, R.id.rl_head, "field 'rl_head' and method 'clickHead'");
    target.rl_head = Utils.castView(view, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    headClickView = view;
    // The debouncing listener drops a second tap that arrives immediately after the first, so
    // clickHead does not start the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'clickName'");
    target.rl_name = Utils.castView(view, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    nameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rl_sex' and method 'clickSex'");
    target.rl_sex = Utils.castView(view, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
    sexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSex();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_desc, "field 'rl_desc' and method 'clickDesc'");
    target.rl_desc = Utils.castView(view, R.id.rl_desc, "field 'rl_desc'", RelativeLayout.class);
    descClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDesc();
      }
    });
    // tv_title has no click method, so it is only looked up and cast.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding views after unbinding.
    target.iv_head = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_desc = null;
    target.rl_head = null;
    target.rl_name = null;
    target.rl_sex = null;
    target.rl_desc = null;
    target.tv_title = null;
    target.iv_back = null;

    // The listeners are removed because each anonymous listener refers to target.
    headClickView.setOnClickListener(null);
    headClickView = null;
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    sexClickView.setOnClickListener(null);
    sexClickView = null;
    descClickView.setOnClickListener(null);
    descClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
