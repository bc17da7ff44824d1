/*
 * Connects the share activity's annotated fields to the views in its layout;
 * ButterKnife.bind(this) in the activity creates this binding. The constructor looks up each view
 * by id in source and assigns it directly to the target's fields, which is why those fields are
 * not private. unbind clears every field and then the target, so the activity keeps no view
 * references.
 */
package com.dm.asura.qcxdr.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class NewsShareActivity_ViewBinding<T extends NewsShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewsShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not the
    // expected type; the quoted string names the field in that error.
    target.shareQq = Utils.findRequiredViewAsType(source, R.id.newcell_share_qq, "field 'shareQq'", ImageView.class);
    target.shaerWx = Utils.findRequiredViewAsType(source, R.id.newcell_shaer_wx, "field 'shaerWx'", ImageView.class);
    target.shareWechatlines = Utils.findRequiredViewAsType(source, R.id.newcell_share_wechatlines, "field 'shareWechatlines'", ImageView.class);
    target.shaerQzone = Utils.findRequiredViewAsType(source, R.id.newcell_shaer_qzone, "field 'shaerQzone'", ImageView.class);
    target.shareWb = Utils.findRequiredViewAsType(source, R.id.newcell_share_wb, "field 'shareWb'", ImageView.class);
    target.shareMore = Utils.findRequiredViewAsType(source, R.id.newcell_share_more, "field 'shareMore'", ImageView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.activity_share_layout, "field 'shareLayout'", RelativeLayout.class);
    target.shareQqText = Utils.findRequiredViewAsType(source, R.id.newcell_share_qq_text, "field 'shareQqText'", TextView.class);
    target.shareWxText = Utils.findRequiredViewAsType(source, R.id.newcell_share_wx_text, "field 'shareWxText'", TextView.class);
    target.shareWxlineText = Utils.findRequiredViewAsType(source, R.id.newcell_share_wxline_text, "field 'shareWxlineText'", TextView.class);
    target.shareQzText = Utils.findRequiredViewAsType(source, R.id.newcell_share_qz_text, "field 'shareQzText'", TextView.class);
    target.shareWbText = Utils.findRequiredViewAsType(source, R.id.newcell_share_wb_text, "field 'shareWbText'", TextView.class);
    target.shareMoreText = Utils.findRequiredViewAsType(source, R.id.newcell_share_more_text, "field 'shareMoreText'", TextView.class);
    target.rl_share_icon = Utils.findRequiredViewAsType(source, R.id.rl_share_icon, "field 'rl_share_icon'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.shareQq = null;
    target.shaerWx = null;
    target.shareWechatlines = null;
    target.shaerQzone = null;
    target.shareWb = null;
    target.shareMore = null;
    target.shareLayout = null;
    target.shareQqText = null;
    target.shareWxText = null;
    target.shareWxlineText = null;
    target.shareQzText = null;
    target.shareWbText = null;
    target.shareMoreText = null;
    target.rl_share_icon = null;

    this.target = null;
  }
}
