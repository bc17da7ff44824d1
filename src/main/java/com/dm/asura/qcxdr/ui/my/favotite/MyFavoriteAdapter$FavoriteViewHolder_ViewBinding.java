/*
 * Binds a FavoriteViewHolder's annotated fields to the views inside one row view and later
 * releases them. The constructor looks up each of the thirteen views by id, checks its type and
 * stores it into the holder. unbind sets the same fields back to null and drops the holder.
 * Construction must come before unbind, and unbind may run only once per instance.
 */
package com.dm.asura.qcxdr.ui.my.favotite;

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

public class MyFavoriteAdapter$FavoriteViewHolder_ViewBinding<T extends MyFavoriteAdapter.FavoriteViewHolder>
  implements Unbinder
{
  /**
   * Holder whose fields are filled. It becomes null after unbind, and that null is what marks the
   * bindings as released.
   */
  protected T target;

  @UiThread
  public MyFavoriteAdapter$FavoriteViewHolder_ViewBinding(T holder, View view)
  {
    this.target = holder;
    // Every lookup is a required one: a view missing from the given layout, or of another class,
    // makes construction fail. Only a layout carrying all thirteen ids can be bound this way, and
    // the string names the field in the resulting error.
    holder.title_layout = ((RelativeLayout)Utils.findRequiredViewAsType(view, R.id.title_layout, "field 'title_layout'", RelativeLayout.class));
    holder.item_title = ((TextView)Utils.findRequiredViewAsType(view, R.id.item_title, "field 'item_title'", TextView.class));
    holder.source_name = ((TextView)Utils.findRequiredViewAsType(view, R.id.source_name, "field 'source_name'", TextView.class));
    holder.imgIcon = ((ImageView)Utils.findRequiredViewAsType(view, R.id.imgIcon, "field 'imgIcon'", ImageView.class));
    holder.item_desc = ((TextView)Utils.findRequiredViewAsType(view, R.id.item_desc, "field 'item_desc'", TextView.class));
    holder.item_layout_images = ((LinearLayout)Utils.findRequiredViewAsType(view, R.id.item_layout_images, "field 'item_layout_images'", LinearLayout.class));
    holder.imgOther0 = ((ImageView)Utils.findRequiredViewAsType(view, R.id.imgOther0, "field 'imgOther0'", ImageView.class));
    holder.imgOther1 = ((ImageView)Utils.findRequiredViewAsType(view, R.id.imgOther1, "field 'imgOther1'", ImageView.class));
    holder.imgOther2 = ((ImageView)Utils.findRequiredViewAsType(view, R.id.imgOther2, "field 'imgOther2'", ImageView.class));
    holder.large_image = ((ImageView)Utils.findRequiredViewAsType(view, R.id.large_image, "field 'large_image'", ImageView.class));
    holder.tv_time = ((TextView)Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class));
    holder.tv_scan_num = ((TextView)Utils.findRequiredViewAsType(view, R.id.tv_scan_num, "field 'tv_scan_num'", TextView.class));
    holder.iv_share = ((ImageView)Utils.findRequiredViewAsType(view, R.id.iv_share, "field 'iv_share'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T holder = this.target;
    // A second call finds target already null and throws instead of passing silently.
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.title_layout = null;
    holder.item_title = null;
    holder.source_name = null;
    holder.imgIcon = null;
    holder.item_desc = null;
    holder.item_layout_images = null;
    holder.imgOther0 = null;
    holder.imgOther1 = null;
    holder.imgOther2 = null;
    holder.large_image = null;
    holder.tv_time = null;
    holder.tv_scan_num = null;
    holder.iv_share = null;
    this.target = null;
  }
}
