/*
 * Binds the recommend row holder's four views (icon, title, source text and play badge) by looking
 * each one up by id in the given root view, and sets them back to null on unbind.
 */
package com.dm.asura.qcxdr.ui.cars.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class CarRecommendAdapter$CarRecommendAdapterHolder_ViewBinding<T extends CarRecommendAdapter.CarRecommendAdapterHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CarRecommendAdapter$CarRecommendAdapterHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a second call finds target null and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.tv_title = null;
    target.tv_source = null;
    target.iv_play = null;

    // Clearing target marks the binding as released, and the null check above relies on that.
    this.target = null;
  }
}
