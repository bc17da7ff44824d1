/*
 * Connects AnswersEditActivity to its layout. The constructor looks up each required view by id in
 * source, casts it and stores it in the matching field of the activity. Four of those views also
 * get a debouncing click listener that calls clickWhere, clickBack, clickRight or clickRule.
 * unbind nulls those fields, detaches the listeners and drops the target, and a second call
 * throws.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.MyGridView;

public class AnswersEditActivity_ViewBinding<T extends AnswersEditActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to detect a repeated call.
   */
  protected T target;

  /**
   * Views that carry click listeners, kept so that unbind can remove the listeners, since the
   * target's fields are nulled first.
   */
  private View llSendWhereView;

  private View ivBackView;

  private View tvRightView;

  private View llAnswerEditTipView;

  @UiThread
  public AnswersEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.gv_photo = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'gv_photo'", MyGridView.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_send_where, "field 'll_send_where' and method 'clickWhere'");
    target.ll_send_where = Utils.castView(view, R.id.ll_send_where, "field 'll_send_where'", LinearLayout.class);
    llSendWhereView = view;
    // Debouncing keeps quick repeated taps from calling the handler again, for example from
    // sending the same post twice through tvRightView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWhere();
      }
    });
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'clickRight'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
    target.tv_location_select = Utils.findRequiredViewAsType(source, R.id.tv_location_select, "field 'tv_location_select'", TextView.class);
    target.tgl_show_recommend = Utils.findRequiredViewAsType(source, R.id.tgl_show_recommend, "field 'tgl_show_recommend'", ToggleButton.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_answer_edit_tip, "field 'll_answer_edit_tip' and method 'clickRule'");
    target.ll_answer_edit_tip = Utils.castView(view, R.id.ll_answer_edit_tip, "field 'll_answer_edit_tip'", LinearLayout.class);
    llAnswerEditTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRule();
      }
    });
    target.tv_answer_edit_tip = Utils.findRequiredViewAsType(source, R.id.tv_answer_edit_tip, "field 'tv_answer_edit_tip'", TextView.class);
  }

  /**
   * The constructor and unbind must each run once, in that order; a second unbind hits the null
   * target and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_content = null;
    target.gv_photo = null;
    target.ll_send_where = null;
    target.tv_location = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.tv_location_select = null;
    target.tgl_show_recommend = null;
    target.et_title = null;
    target.ll_answer_edit_tip = null;
    target.tv_answer_edit_tip = null;

    llSendWhereView.setOnClickListener(null);
    llSendWhereView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llAnswerEditTipView.setOnClickListener(null);
    llAnswerEditTipView = null;

    this.target = null;
  }
}
