/*
 * Wires the video detail screen's layout into its activity. The constructor looks up each required
 * view by id and stores it in the activity's fields. For six of those views it also installs a
 * click listener that forwards to an activity method, and it keeps each of them in this object's
 * own fields. `unbind` reverses all of this: it clears the activity fields, then uses the kept
 * views to detach their listeners. The constructor runs once on the UI thread against the inflated
 * layout, and `unbind` may run only once afterwards.
 */
package com.dm.asura.qcxdr.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  /**
   * This is the activity whose fields are filled. It becomes null after `unbind`, which is how a
   * repeated `unbind` is detected.
   */
  protected T target;

  /**
   * This field exists only so `unbind` can remove the listener; the activity's `iv_back` field is
   * cleared separately.
   */
  private View goBackView;

  private View goShareView;

  private View goFavoriteView;

  private View sendCommentView;

  private View replyView;

  private View errorView;

  @UiThread
  public VideoDetailActivity_ViewBinding(final T target, View view) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is absent or the view has the wrong type, so a
    // layout mismatch fails here at bind time rather than later as a null field.
    target.lv_view = Utils.findRequiredViewAsType(view, R.id.lt_view, "field 'lv_view'", ListView.class);
    View clickTarget;
    // The `clickTarget` variable is reused for each clickable view: the view is looked up once,
    // cast for the activity field, remembered for `unbind`, then given its listener.
    clickTarget = Utils.findRequiredView(view, R.id.go_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(clickTarget, R.id.go_back, "field 'iv_back'", ImageView.class);
    goBackView = clickTarget;
    // Butter Knife's debouncing listener ignores further clicks on bound views until the current
    // click has been handled, so a quick double tap calls `clickBack` once.
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    clickTarget = Utils.findRequiredView(view, R.id.go_share, "field 'iv_share' and method 'onClickGoShare'");
    target.iv_share = Utils.castView(clickTarget, R.id.go_share, "field 'iv_share'", ImageView.class);
    goShareView = clickTarget;
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The share and favorite handlers receive the clicked view; the other handlers take no
        // arguments.
        target.onClickGoShare(v);
      }
    });
    clickTarget = Utils.findRequiredView(view, R.id.go_favorite, "field 'iv_favorite' and method 'onClickGoFavorite'");
    target.iv_favorite = Utils.castView(clickTarget, R.id.go_favorite, "field 'iv_favorite'", ImageView.class);
    goFavoriteView = clickTarget;
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoFavorite(v);
      }
    });
    clickTarget = Utils.findRequiredView(view, R.id.ll_send_comment, "field 'll_send_comment' and method 'clickSendComment'");
    target.ll_send_comment = Utils.castView(clickTarget, R.id.ll_send_comment, "field 'll_send_comment'", LinearLayout.class);
    sendCommentView = clickTarget;
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendComment();
      }
    });
    clickTarget = Utils.findRequiredView(view, R.id.ll_reply, "field 'll_reply' and method 'clickReply'");
    target.ll_reply = Utils.castView(clickTarget, R.id.ll_reply, "field 'll_reply'", LinearLayout.class);
    replyView = clickTarget;
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReply();
      }
    });
    target.tv_reply_num = Utils.findRequiredViewAsType(view, R.id.tv_reply_num, "field 'tv_reply_num'", TextView.class);
    clickTarget = Utils.findRequiredView(view, R.id.iv_error, "field 'iv_error' and method 'loadBodyAgain'");
    target.iv_error = Utils.castView(clickTarget, R.id.iv_error, "field 'iv_error'", ImageView.class);
    errorView = clickTarget;
    // Tapping the error image calls `loadBodyAgain`, so this view doubles as a retry control.
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadBodyAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` finds `target` already null and throws, instead of dereferencing view
    // fields that were already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.lv_view = null;
    target.iv_back = null;
    target.iv_share = null;
    target.iv_favorite = null;
    target.ll_send_comment = null;
    target.ll_reply = null;
    target.tv_reply_num = null;
    target.iv_error = null;

    // Each anonymous listener captures `target`, so it is removed to stop the view from keeping
    // the activity reachable.
    goBackView.setOnClickListener(null);
    goBackView = null;
    goShareView.setOnClickListener(null);
    goShareView = null;
    goFavoriteView.setOnClickListener(null);
    goFavoriteView = null;
    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
    replyView.setOnClickListener(null);
    replyView = null;
    errorView.setOnClickListener(null);
    errorView = null;

    // This is cleared last so the null check above marks the binding as spent.
    this.target = null;
  }
}
