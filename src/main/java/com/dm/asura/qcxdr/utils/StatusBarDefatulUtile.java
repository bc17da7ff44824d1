/*
 * Re-lays out a title bar's back icon, title, right text and right icon when the status bar cannot
 * be made immersive. It asks StatusBarUtils to make the status bar immersive and checks whether
 * that worked. On success it changes nothing. Otherwise each non-null view gets fixed dp margins
 * and RelativeLayout rules.
 */
package com.dm.asura.qcxdr.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StatusBarUtils;

/**
 * 状态栏 颜色 默认 工具类
 */
public class StatusBarDefatulUtile {

    /**
     * 当不能设置 时 ,导航与标题 排版
     * @param context
     * @param iv_back
     * @param tv_title
     * @param tv_right
     * @param iv_right
     */
    public static void titleStyleForUnCanChangeStatusBarTextColor(Activity context, ImageView iv_back, TextView tv_title, TextView tv_right,ImageView iv_right){
        // The call itself also applies the immersive setting when possible, so this method has
        // that effect even when no layout change follows.
        boolean canChange = StatusBarUtils.setImmersiveStatusBar(context, true);
        if(!canChange){
            if(iv_back!=null){
                // Each view must sit in a RelativeLayout, because its layout params are cast to
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams la_back = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
                la_back.setMargins(0, 0, 0, 0);
                la_back.addRule(RelativeLayout.CENTER_VERTICAL);
                iv_back.setLayoutParams(la_back);
            }
            if(tv_title!=null){
                RelativeLayout.LayoutParams la_title = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
                // A 60 dp margin on both sides keeps the centred title clear of the back icon and
                // the right-hand view. On a density-2 screen this is 120 px each side.
                la_title.setMargins(DensityUtils.dip2px(context, 60), 0, DensityUtils.dip2px(context, 60), 0);
                la_title.addRule(RelativeLayout.CENTER_IN_PARENT);
                tv_title.setLayoutParams(la_title);
            }
            if(tv_right!=null){
                RelativeLayout.LayoutParams la_right = (RelativeLayout.LayoutParams) tv_right.getLayoutParams();
                la_right.setMargins(0, 0, DensityUtils.dip2px(context, 20), 0);
                la_right.addRule(RelativeLayout.CENTER_VERTICAL);
                tv_right.setLayoutParams(la_right);
            }
            if(iv_right!=null){
                RelativeLayout.LayoutParams la_iv = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
                la_iv.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
                // Only the right icon is pinned to the parent's right edge, with a 10 dp gap. The
                // right text keeps its existing horizontal rules and gets a 20 dp right margin.
                la_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                la_iv.addRule(RelativeLayout.CENTER_VERTICAL);
                iv_right.setLayoutParams(la_iv);
            }
        }

    }
}
