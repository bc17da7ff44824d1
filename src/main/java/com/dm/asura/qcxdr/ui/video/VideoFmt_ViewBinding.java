/*
 * Binds the video list fragment's refreshable list and spacer view into its fields, and clears
 * them on `unbind`, which throws if called a second time.
 */
package com.dm.asura.qcxdr.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VideoFmt_ViewBinding<T extends VideoFmt> implements Unbinder {
  protected T target;

  @UiThread
  public VideoFmt_ViewBinding(T target, View view) {
    this.target = target;

    // Both lookups throw if the id is missing from the inflated layout, so a successful bind never
    // leaves these fragment fields null.
    target.lv_video = Utils.findRequiredViewAsType(view, R.id.lv_video, "field 'lv_video'", PullToRefreshListView.class);
    target.v_empty = Utils.findRequiredView(view, R.id.v_empty, "field 'v_empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_video = null;
    target.v_empty = null;

    this.target = null;
  }
}
