/*
 * Binds QuoteFmt's views to the fragment's fields through Butter Knife and wires two clickable
 * views: the location label to clcikLocation and the search bar to clickSearch. The constructor
 * runs on the UI thread and resolves each view from the given root, failing on any missing or
 * mistyped id. unbind clears every bound field, removes both click listeners and drops the
 * fragment, and it may run only once.
 */
package com.dm.asura.qcxdr.ui.quote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class QuoteFmt_ViewBinding<T extends QuoteFmt> implements Unbinder {
  protected T target;

  /**
   * Held, like llSearchView, so unbind can remove the listener after the fragment's own field has
   * been nulled.
   */
  private View tvLocationView;

  private View llSearchView;

  @UiThread
  public QuoteFmt_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_search_root = Utils.findRequiredViewAsType(source, R.id.ll_search_root, "field 'll_search_root'", LinearLayout.class);
    // One lookup serves both the field and the click handler. The message names both, so a missing
    // view reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'clcikLocation'");
    target.tv_location = Utils.castView(view, R.id.tv_location, "field 'tv_location'", TextView.class);
    tvLocationView = view;
    // Debounced clicks: a second tap before the next frame is ignored, so one gesture opens the
    // location screen only once; the search listener below works the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clcikLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'clickSearch'");
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    // Each remaining lookup is required and typed, and it throws with the quoted field name if the
    // id is absent or the view has another class.
    target.iv_anim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'iv_anim'", ImageView.class);
    target.vp_ad = Utils.findRequiredViewAsType(source, R.id.vp_ad, "field 'vp_ad'", ViewPager.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.rg_title = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'rg_title'", RadioGroup.class);
    target.hs_scroll = Utils.findRequiredViewAsType(source, R.id.hs_scroll, "field 'hs_scroll'", HorizontalScrollView.class);
    target.ll_news_count = Utils.findRequiredViewAsType(source, R.id.ll_news_count, "field 'll_news_count'", LinearLayout.class);
    target.tv_news_count = Utils.findRequiredViewAsType(source, R.id.tv_news_count, "field 'tv_news_count'", TextView.class);
    target.ll_network_bad = Utils.findRequiredViewAsType(source, R.id.ll_network_bad, "field 'll_network_bad'", LinearLayout.class);
    target.list_view_error_text = Utils.findRequiredViewAsType(source, R.id.list_view_error_text, "field 'list_view_error_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails fast instead
    // of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_search_root = null;
    target.tv_location = null;
    target.ll_search = null;
    target.iv_anim = null;
    target.vp_ad = null;
    target.viewPager = null;
    target.ll_type = null;
    target.rg_title = null;
    target.hs_scroll = null;
    target.ll_news_count = null;
    target.tv_news_count = null;
    target.ll_network_bad = null;
    target.list_view_error_text = null;

    // Listeners are removed through the saved views, because the matching fields on the fragment
    // are already null at this point.
    tvLocationView.setOnClickListener(null);
    tvLocationView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;

    // Cleared last, so this binding no longer holds the fragment once unbinding completes.
    this.target = null;
  }
}
