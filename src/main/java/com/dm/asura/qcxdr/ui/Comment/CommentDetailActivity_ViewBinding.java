/*
 * Connects CommentDetailActivity's annotated fields to its layout. It finds the back button, list
 * view and send-comment bar in the source view, stores them on the activity, and routes their
 * clicks to clickBack and sendComment through debounced listeners. The two clickable views are
 * also kept here so that unbind can remove their listeners and clear every field; a second unbind
 * throws.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  private View view2131624167;

  private View view2131624168;

  @UiThread
  public CommentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'go_back' and method 'clickBack'");
    target.go_back = Utils.castView(view, R.id.go_back, "field 'go_back'", ImageView.class);
    view2131624167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.ll_send_comment, "field 'll_send_comment' and method 'sendComment'");
    target.ll_send_comment = Utils.castView(view, R.id.ll_send_comment, "field 'll_send_comment'", LinearLayout.class);
    view2131624168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.go_back = null;
    target.lv_view = null;
    target.ll_send_comment = null;

    // Clearing the listeners drops the references to the activity that the views would otherwise
    // keep.
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624168.setOnClickListener(null);
    view2131624168 = null;

    this.target = null;
  }
}
