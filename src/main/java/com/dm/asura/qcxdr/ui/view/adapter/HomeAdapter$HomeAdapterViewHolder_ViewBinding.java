/*
 * Attaches the fourteen child views of one news list item to the matching fields of a
 * HomeAdapter.HomeAdapterViewHolder, then detaches them again. The constructor looks up every view
 * by its resource id inside the given item view and stores it on the holder. unbind() sets all
 * those fields back to null and drops the holder reference, so it can be called only once after
 * construction.
 */
package com.dm.asura.qcxdr.ui.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class HomeAdapter$HomeAdapterViewHolder_ViewBinding<T extends HomeAdapter.HomeAdapterViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled; it stays non-null until unbind(), and its null value is what
   * marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public HomeAdapter$HomeAdapterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: if the source view has no child with this id, or the child is not
    // of the given class, the ButterKnife helper throws and the quoted field name identifies the
    // missing view, so the source layout must contain all fourteen views.
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
    target.item_title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'item_title'", TextView.class);
    target.source_name = Utils.findRequiredViewAsType(source, R.id.source_name, "field 'source_name'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.item_desc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'item_desc'", TextView.class);
    target.item_layout_images = Utils.findRequiredViewAsType(source, R.id.item_layout_images, "field 'item_layout_images'", LinearLayout.class);
    target.imgOther0 = Utils.findRequiredViewAsType(source, R.id.imgOther0, "field 'imgOther0'", ImageView.class);
    target.imgOther1 = Utils.findRequiredViewAsType(source, R.id.imgOther1, "field 'imgOther1'", ImageView.class);
    target.imgOther2 = Utils.findRequiredViewAsType(source, R.id.imgOther2, "field 'imgOther2'", ImageView.class);
    target.large_image = Utils.findRequiredViewAsType(source, R.id.large_image, "field 'large_image'", ImageView.class);
    target.tv_scan_num = Utils.findRequiredViewAsType(source, R.id.tv_scan_num, "field 'tv_scan_num'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.list_split_line_layout = Utils.findRequiredViewAsType(source, R.id.list_split_line_layout, "field 'list_split_line_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() ends here with an exception, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_layout = null;
    target.item_title = null;
    target.source_name = null;
    target.imgIcon = null;
    target.item_desc = null;
    target.item_layout_images = null;
    target.imgOther0 = null;
    target.imgOther1 = null;
    target.imgOther2 = null;
    target.large_image = null;
    target.tv_scan_num = null;
    target.tv_time = null;
    target.iv_share = null;
    target.list_split_line_layout = null;

    // Cleared last, after every field is nulled, so a later call fails the check above.
    this.target = null;
  }
}
