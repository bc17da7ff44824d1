/*
 * Binds the activity's views by id and wires its clicks. Four clickable views get debouncing
 * listeners that call the matching activity methods, and the other fields are looked up and cast.
 * The four clickable views are kept so that unbind can remove their listeners; unbind also nulls
 * each field. It throws once target is cleared, so it may run only once per binding.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHTableView;

public class CarCompareActivity_ViewBinding<T extends CarCompareActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View backView;
    private View leftImageView;
    private View rightActionView;
    private View rightImageView;

    @UiThread
    public CarCompareActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // Throws when the id is missing from the layout; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clcikBack'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clcikBack();
            }
        });

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.vht_table = Utils.findRequiredViewAsType(source, R.id.vht_table, "field 'vht_table'", VHTableView.class);
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'clickLeftImage'");
        target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
        leftImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickLeftImage();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'clickRightAction'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        rightActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRightAction();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'clickrightImage'");
        target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
        rightImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickrightImage();
            }
        });

        target.tv_carname = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'tv_carname'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_back = null;
        target.tv_title = null;
        target.vht_table = null;
        target.rl_bottom = null;
        target.iv_left = null;
        target.tv_right = null;
        target.iv_right = null;
        target.tv_carname = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;
        leftImageView.setOnClickListener(null);
        leftImageView = null;
        rightActionView.setOnClickListener(null);
        rightActionView = null;
        rightImageView.setOnClickListener(null);
        rightImageView = null;

        this.target = null;
    }
}
