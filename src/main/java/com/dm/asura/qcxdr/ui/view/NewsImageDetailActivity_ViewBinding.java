/*
 * Connects NewsImageDetailActivity's @BindView fields and @OnClick methods to views found in a
 * source view, and undoes that in unbind. The constructor looks up each view by id, failing if it
 * is absent or of the wrong type; for the back, favorite and share buttons it also keeps the view
 * and installs a DebouncingOnClickListener that forwards to the matching onClick method. unbind
 * nulls every field, detaches those three listeners, and throws if called a second time.
 */
package com.dm.asura.qcxdr.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class NewsImageDetailActivity_ViewBinding<T extends NewsImageDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These three views are held only so unbind can remove their click listeners.
   */
  private View view2131624167;

  private View view2131624371;

  private View view2131624370;

  @UiThread
  public NewsImageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type throws, with a message naming the field.
    target.vpImageBrowser = Utils.findRequiredViewAsType(source, R.id.vp_image_browser, "field 'vpImageBrowser'", ViewPager.class);
    target.tvImageIndex = Utils.findRequiredViewAsType(source, R.id.new_image_index, "field 'tvImageIndex'", TextView.class);
    target.tvImageSize = Utils.findRequiredViewAsType(source, R.id.new_image_size, "field 'tvImageSize'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.titleTextLayout = Utils.findRequiredViewAsType(source, R.id.title_text_layout, "field 'titleTextLayout'", LinearLayout.class);
    // The button is looked up once and the same view is used both for the field and for the
    // listener.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClickGoBack'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131624167 = view;
    // Debounced clicks are forwarded to the activity's back handler, which saves the cell and
    // leaves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_favorite, "field 'goFavorite' and method 'onClickGoFavorite'");
    target.goFavorite = Utils.castView(view, R.id.go_favorite, "field 'goFavorite'", ImageView.class);
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoFavorite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_share, "field 'goShare' and method 'onClickGoShare'");
    target.goShare = Utils.castView(view, R.id.go_share, "field 'goShare'", ImageView.class);
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoShare(p0);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.ll_text_and_btn = Utils.findRequiredViewAsType(source, R.id.ll_text_and_btn, "field 'll_text_and_btn'", LinearLayout.class);
    target.fl_bg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'fl_bg'", FrameLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws instead of failing on nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpImageBrowser = null;
    target.tvImageIndex = null;
    target.tvImageSize = null;
    target.tv_desc = null;
    target.titleTextLayout = null;
    target.goBack = null;
    target.goFavorite = null;
    target.goShare = null;
    target.rlBottom = null;
    target.ll_text_and_btn = null;
    target.fl_bg = null;
    target.tv_title = null;

    // Listeners are removed before the views are dropped, so the buttons no longer call into the
    // activity.
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;

    // Clearing the target marks the binding as released for the check above.
    this.target = null;
  }
}
