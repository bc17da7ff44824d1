/*
 * Connects a NewDetailActivity to the views of its inflated layout. The constructor looks up each
 * required view under source by id and assigns it to the activity's field. For six of those views
 * it also installs a DebouncingOnClickListener that forwards clicks to an activity method. Each
 * clickable view is also kept in a field of its own so that unbind can detach its listener. unbind
 * clears the activity's view fields, the listeners and the target, and throws if it is called a
 * second time.
 */
package com.dm.asura.qcxdr.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class NewDetailActivity_ViewBinding<T extends NewDetailActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Holds a view that received a click listener, kept only so that unbind can remove that
   * listener.
   */
  private View view2131624167;

  private View view2131624370;

  private View view2131624371;

  private View view2131624271;

  private View view2131624168;

  private View view2131624372;

  @UiThread
  public NewDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is absent under source or the view is not a ListView; the quoted
    // text names the field in that failure's message.
    target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", ListView.class);
    // Clickable views are fetched untyped first, so the same View can be cast for the field and
    // then given a listener. The description names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClickGoBack'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131624167 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // onClickGoBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_share, "field 'goShare' and method 'onClickGoShare'");
    target.goShare = Utils.castView(view, R.id.go_share, "field 'goShare'", ImageView.class);
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_favorite, "field 'goFavorite' and method 'onClickGoFavorite'");
    target.goFavorite = Utils.castView(view, R.id.go_favorite, "field 'goFavorite'", ImageView.class);
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGoFavorite(v);
      }
    });
    // Tapping the error image calls loadBodyAgain, so the error view doubles as a retry button.
    view = Utils.findRequiredView(source, R.id.iv_error, "field 'iv_error' and method 'loadBodyAgain'");
    target.iv_error = Utils.castView(view, R.id.iv_error, "field 'iv_error'", ImageView.class);
    view2131624271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadBodyAgain();
      }
    });
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", FrameLayout.class);
    // v_empty is bound as a plain View, so no type check is applied to it.
    target.v_empty = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty'");
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_send_comment, "field 'll_send_comment' and method 'clickSendComment'");
    target.ll_send_comment = Utils.castView(view, R.id.ll_send_comment, "field 'll_send_comment'", LinearLayout.class);
    view2131624168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reply, "field 'll_reply' and method 'clickReply'");
    target.ll_reply = Utils.castView(view, R.id.ll_reply, "field 'll_reply'", LinearLayout.class);
    view2131624372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReply();
      }
    });
    target.tv_reply_num = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tv_reply_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one made after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_view = null;
    target.goBack = null;
    target.goShare = null;
    target.goFavorite = null;
    target.iv_error = null;
    target.rl_bg = null;
    target.v_empty = null;
    target.rl_bottom = null;
    target.ll_send_comment = null;
    target.ll_reply = null;
    target.tv_reply_num = null;

    // Removing each listener releases the anonymous listener, which holds a reference to the
    // target activity.
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624271.setOnClickListener(null);
    view2131624271 = null;
    view2131624168.setOnClickListener(null);
    view2131624168 = null;
    view2131624372.setOnClickListener(null);
    view2131624372 = null;

    // The target is cleared last, so any later unbind hits the check above.
    this.target = null;
  }
}
