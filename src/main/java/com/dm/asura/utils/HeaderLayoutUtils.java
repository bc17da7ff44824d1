/*
 * Repositions header widgets inside a RelativeLayout when StatusBarUtils.setImmersiveStatusBar
 * returns false, and leaves them untouched when it returns true. Each non-null view gets fixed
 * margins and alignment rules. Its params are cast to RelativeLayout.LayoutParams, so every view
 * passed must sit directly in a RelativeLayout, or the cast throws ClassCastException. Null views
 * are skipped.
 */
package com.dm.asura.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeaderLayoutUtils {
	/**
	 * 布局头部导航元素;主要是Activity头布局;
	 * @param activity
	 */
	public static void layoutHeaderViews(Activity activity,ImageView leftIcon, TextView title,TextView rightText,ImageView rightIcon){
		if(!StatusBarUtils.setImmersiveStatusBar(activity,true)){
			if(leftIcon!=null)
			{
				RelativeLayout.LayoutParams leftIconparams = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
				// Clears any margins so the icon sits flush at the start, centered vertically.
				leftIconparams.setMargins(0, 0, 0, 0);
				leftIconparams.addRule(RelativeLayout.CENTER_VERTICAL);
				leftIcon.setLayoutParams(leftIconparams);
			}

			if(title!=null)
			{
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
				// Equal 60dp margins on both sides keep the centered title clear of the icons and
				// the right-hand text.
				titleParams.setMargins(DensityUtils.dip2px(activity, 60), 0, DensityUtils.dip2px(activity, 60), 0);
				titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				title.setLayoutParams(titleParams);
			}

			if(rightText!=null)
			{
				RelativeLayout.LayoutParams leftMenuParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();

				leftMenuParams.setMargins(0, 0, DensityUtils.dp2px(activity,20), 0);
				leftMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
				rightText.setLayoutParams(leftMenuParams);
			}

			if(rightIcon!=null)
			{
				RelativeLayout.LayoutParams backIconParams = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
				backIconParams .setMargins(0, 0, DensityUtils.dp2px(activity,10), 0);
				// Pinning the icon to the parent's right edge, with a 10dp end margin, puts it in
				// the corner. The right text only gets vertical centering and a 20dp end margin.
				backIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				backIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
				rightIcon.setLayoutParams(backIconParams);
			}
		}
	}
}
