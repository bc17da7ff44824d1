/*
 * Connects ImageUploadActivity to its layout through ButterKnife by assigning the progress seek
 * bar and two text views; nothing here is clickable, so unbind only clears the three fields.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the progress views of ImageUploadActivity.
 */
public class ImageUploadActivity_ViewBinding<T extends ImageUploadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImageUploadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent or the view is not the
    // expected type.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tv_pre = Utils.findRequiredViewAsType(source, R.id.tv_pre, "field 'tv_pre'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seekBar = null;
    target.tv_pre = null;
    target.tv_num = null;

    // Clearing target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
