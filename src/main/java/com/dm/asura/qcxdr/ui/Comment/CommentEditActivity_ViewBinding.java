/*
 * Connects CommentEditActivity's annotated fields to its layout. It finds the text field, send
 * view, edit bar, empty area and root layout, stores them on the activity, and routes clicks on
 * the send view to sendAction and on the empty area to clickEmpty through debounced listeners. The
 * two clickable views are kept in fields so that unbind can remove their listeners after it nulls
 * every bound field; calling unbind on an already-cleared binding throws.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class CommentEditActivity_ViewBinding<T extends CommentEditActivity> implements Unbinder {
  protected T target;

  private View sendButtonView;

  private View emptyView;

  @UiThread
  public CommentEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id in the layout makes these lookups throw an exception naming the field, rather
    // than leaving the field null.
    target.et_send_comment = Utils.findRequiredViewAsType(source, R.id.et_send_comment, "field 'et_send_comment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'sendAction'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAction();
      }
    });
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty' and method 'clickEmpty'");
    // The empty area is stored as a plain View, so it needs no type cast.
    target.v_empty = view;
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmpty();
      }
    });
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_send_comment = null;
    target.tv_comment = null;
    target.ll_edit = null;
    target.v_empty = null;
    target.ll_root = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;

    this.target = null;
  }
}
