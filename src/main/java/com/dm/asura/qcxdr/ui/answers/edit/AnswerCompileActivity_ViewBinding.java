/*
 * Connects AnswerCompileActivity to its layout through ButterKnife. It assigns eleven view fields:
 * the header, two image frames, the cover chooser, the title and body inputs, and five clickable
 * images or text. Each clickable view gets a debounced listener that calls one activity method:
 * clickBack, clcikRight, clickDefaultImage, clickSeleteImage or clickCloseImage. unbind must be
 * called at most once, and it nulls every field and removes all five listeners.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds the views and click methods of AnswerCompileActivity: header, image picker area and the two inputs.
 */
public class AnswerCompileActivity_ViewBinding<T extends AnswerCompileActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is also stored here, apart from the target's field, so unbind can still
   * reach it to clear its listener after that field is nulled.
   */
  private View view_iv_back;

  private View view_tv_right;

  private View view_iv_default_image;

  private View view_iv_selected_image;

  private View view_iv_close;

  @UiThread
  public AnswerCompileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing from the layout, and
    // the string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view_iv_back = view;
    // DebouncingOnClickListener ignores repeated taps that come in quick succession, so clickBack
    // is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // A view without a click method is looked up and cast in one step.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Taps on the right header text go to clcikRight, spelled as the activity declares it.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'clcikRight'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view_tv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcikRight();
      }
    });
    // Both image frames are only assigned here; what they show is set by the activity.
    target.fl_default_image = Utils.findRequiredViewAsType(source, R.id.fl_default_image, "field 'fl_default_image'", FrameLayout.class);
    target.fl_image = Utils.findRequiredViewAsType(source, R.id.fl_image, "field 'fl_image'", FrameLayout.class);
    // The default image and the selected image each have their own handler, so a tap on either
    // image reaches a different method.
    view = Utils.findRequiredView(source, R.id.iv_default_image, "field 'iv_default_image' and method 'clickDefaultImage'");
    target.iv_default_image = Utils.castView(view, R.id.iv_default_image, "field 'iv_default_image'", ImageView.class);
    view_iv_default_image = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDefaultImage();
      }
    });
    // The selected image's taps go to clickSeleteImage, spelled as declared on the activity.
    view = Utils.findRequiredView(source, R.id.iv_selected_image, "field 'iv_selected_image' and method 'clickSeleteImage'");
    target.iv_selected_image = Utils.castView(view, R.id.iv_selected_image, "field 'iv_selected_image'", ImageView.class);
    view_iv_selected_image = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeleteImage();
      }
    });
    // The close image's taps go to clickCloseImage.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'clickCloseImage'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view_iv_close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseImage();
      }
    });
    // The cover chooser and both text inputs have no click method bound here.
    target.ll_choose_cover = Utils.findRequiredViewAsType(source, R.id.ll_choose_cover, "field 'll_choose_cover'", LinearLayout.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after an earlier unbind, so a second call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the activity from reaching views that are about to be discarded.
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.fl_default_image = null;
    target.fl_image = null;
    target.iv_default_image = null;
    target.iv_selected_image = null;
    target.iv_close = null;
    target.ll_choose_cover = null;
    target.et_title = null;
    target.et_desc = null;

    // Each listener captures the target, so it is removed to drop the last reference from these
    // views to the activity.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_tv_right.setOnClickListener(null);
    view_tv_right = null;
    view_iv_default_image.setOnClickListener(null);
    view_iv_default_image = null;
    view_iv_selected_image.setOnClickListener(null);
    view_iv_selected_image = null;
    view_iv_close.setOnClickListener(null);
    view_iv_close = null;

    // This is the marker the check at the top of unbind relies on.
    this.target = null;
  }
}
