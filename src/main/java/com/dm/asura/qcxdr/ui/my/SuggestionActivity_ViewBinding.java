/*
 * Fills SuggestionActivity's header, text field and send text from the source view, then clears
 * them in unbind. Back calls clickBack and tv_commit calls clickCommit. Both views are kept in
 * fields so unbind can detach their listeners.
 */
package com.dm.asura.qcxdr.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

/**
 * Binds SuggestionActivity's header, text field and send button; back and send get debounced click
 * handlers.
 */
public class SuggestionActivity_ViewBinding<T extends SuggestionActivity> implements Unbinder {
  /**
   * Null only after unbind has run.
   */
  protected T target;

  private View viewIvBack;

  private View viewTvCommit;

  @UiThread
  public SuggestionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException quoting this text if iv_back is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Repeat taps in quick succession are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // et_content is bound without a listener; its text is read by the activity.
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'clickCommit'");
    target.tv_commit = Utils.castView(view, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    viewTvCommit = view;
    // Debounced so a double tap does not call clickCommit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCommit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.et_content = null;
    target.tv_commit = null;

    // Both listeners are removed, so neither view can call into the activity after unbind.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;

    this.target = null;
  }
}
