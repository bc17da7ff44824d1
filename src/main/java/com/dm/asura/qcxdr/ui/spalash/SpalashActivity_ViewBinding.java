/*
 * Connects the splash activity's fields and click handlers to views in the inflated layout. The
 * constructor finds each required view and stores it in the matching activity field. For the
 * launch image and the skip view it attaches a debouncing listener that calls clcikAd or
 * clickPass, and it keeps those two views so that unbind can detach the listeners. unbind clears
 * the fields and listeners and can run only once, because a second call finds target null and
 * throws.
 */
package com.dm.asura.qcxdr.ui.spalash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class SpalashActivity_ViewBinding<T extends SpalashActivity> implements Unbinder {
	protected T target;

	private View launchView;
	private View passView;

	@UiThread
	public SpalashActivity_ViewBinding(final T activity, View source) {
		this.target = activity;

		activity.iv_default = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'iv_default'", ImageView.class);
		View view = Utils.findRequiredView(source, R.id.iv_launch, "field 'iv_launch' and method 'clcikAd'");
		activity.iv_launch = Utils.castView(view, R.id.iv_launch, "field 'iv_launch'", ImageView.class);
		launchView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				activity.clcikAd();
			}
		});
		View view1 = Utils.findRequiredView(source, R.id.tv_ad_id, "field 'tv_ad_id' and method 'clickPass'");
		activity.tv_ad_id = Utils.castView(view1, R.id.tv_ad_id, "field 'tv_ad_id'", TextView.class);
		passView = view1;
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				activity.clickPass();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T t = this.target;
		if (t == null) throw new IllegalStateException("Bindings already cleared.");

		t.iv_default = null;
		t.iv_launch = null;
		t.tv_ad_id = null;

		// The listeners are removed because each one holds the activity; dropping them stops the
		// views from keeping it reachable after unbind.
		launchView.setOnClickListener(null);
		launchView = null;
		passView.setOnClickListener(null);
		passView = null;

		this.target = null;
	}
}
