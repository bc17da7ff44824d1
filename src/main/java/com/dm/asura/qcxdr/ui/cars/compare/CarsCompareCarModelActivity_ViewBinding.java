/*
 * Binds CarsCompareCarModelActivity's list, left button and title by view id, and routes clicks on
 * the left button to its clickLeft. unbind clears those fields and the click listener, and can run
 * only once per binding.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;

public class CarsCompareCarModelActivity_ViewBinding<T extends CarsCompareCarModelActivity> implements Unbinder {
	protected T target;

	private View llLeftView;

	@UiThread
	public CarsCompareCarModelActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing from the layout or the view has
		// another type.
		target.lt_view = Utils.findRequiredViewAsType(source, R.id.lt_view, "field 'lt_view'", PinnedSectionListView.class);
		View view = Utils.findRequiredView(source, R.id.ll_left, "field 'll_left' and method 'clickLeft'");
		target.ll_left = Utils.castView(view, R.id.ll_left, "field 'll_left'", LinearLayout.class);
		llLeftView = view;
		// DebouncingOnClickListener drops taps that follow too quickly after one already handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickLeft();
			}
		});
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// target is set to null at the end of unbind, so a second call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.lt_view = null;
		target.ll_left = null;
		target.tv_title = null;

		// Removing the listener frees the view from its reference to the activity.
		llLeftView.setOnClickListener(null);
		llLeftView = null;

		this.target = null;
	}
}
