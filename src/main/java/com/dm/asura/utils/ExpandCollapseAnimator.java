/*
 * Animates a view's height from 0 up to 35dp, holds it for 1.5 seconds, then animates it back to
 * 0. expand starts the cycle, and its end listener posts collapse on a Handler. collapse's end
 * listener clears the running flag, so a new expand is ignored until the whole cycle has finished.
 * Both animations write the height through setViewHeight onto the view last passed to expand.
 */
package com.dm.asura.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class ExpandCollapseAnimator
{
	private Context mContext;
	private View targetView;
	private int animDuration = 500;
	private boolean running = false;
	private ValueAnimator expandAnimator;
	private ValueAnimator collapseAnimator;

	public ExpandCollapseAnimator(Context mContext)
	{
		this.mContext = mContext;
	}

	public void expand(final View target)
	{
		// While a cycle is running, the call is skipped unless target is null.
		if (!running || target == null)
		{
			targetView = target;
			running = true;

			// dip2px turns 35dp into this device's pixels. The value then rises linearly over
			// animDuration (500 ms).
			expandAnimator = ValueAnimator.ofInt(0, DensityUtils.dip2px(mContext, 35.0F));

			expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
	    			public void onAnimationUpdate(ValueAnimator animation)
	    			{
	        				int value = (Integer) animation.getAnimatedValue();
					setViewHeight(value);
	    			}
			});

			expandAnimator.addListener(new AnimatorListenerAdapter()
			{

				@Override
				public void onAnimationStart(Animator arg0)
				{

					super.onAnimationStart(arg0);
				}

				@Override
				public void onAnimationEnd(Animator arg0)
				{
					super.onAnimationEnd(arg0);

					// The Handler is bound to the looper of the thread running the end callback,
					// and collapse runs 1500 ms after the expand ends.
					Handler delayCollapseHandler = new Handler();

					delayCollapseHandler.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							collapse();
						}
					}, 1500);
				}
			});

			expandAnimator.setInterpolator(new LinearInterpolator());
			expandAnimator.setDuration(animDuration);
			expandAnimator.start();
		}
    	}

	public void collapse()
	{
		collapseAnimator = ValueAnimator.ofInt(DensityUtils.dip2px(mContext, 35.0F), 0);

		collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					int value = (Integer) animation.getAnimatedValue();
					setViewHeight(value);
				}
		});

		collapseAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// Clearing running only here, and not when expand ends, keeps the whole expand,
				// hold and collapse sequence exclusive.
				running = false;
				collapseAnimator = null;
			}
			
		});

		collapseAnimator.setInterpolator(new LinearInterpolator());
		collapseAnimator.setDuration(animDuration);
		collapseAnimator.start();
	}

	/**
	 * targetView must already have layout params. The height is set in pixels, and a layout is
	 * requested so each animation frame shows the new height.
	 */
	void setViewHeight(int currentValue)
	{
		ViewGroup.LayoutParams params = targetView.getLayoutParams();
		params.height = currentValue;
		targetView.setLayoutParams(params);
		targetView.requestLayout();
	}
}
