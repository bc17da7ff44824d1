/*
 * Binds CommentListActivity's views and click handlers. The constructor looks up go_back,
 * ll_send_comment and lv_view under source, fails if any is absent, stores them in the activity's
 * fields, and sends clicks on the first two to clickBack and sendComment through debouncing
 * listeners. unbind undoes all of this and may run only once.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the go_back view so unbind can detach its click listener.
     */
    private View view2131624167;

    /**
     * Holds the ll_send_comment view for the same reason.
     */
    private View view2131624168;

    @UiThread
    public CommentListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.go_back, "field 'go_back' and method 'clickBack'");
        target.go_back = Utils.castView(view, R.id.go_back, "field 'go_back'", ImageView.class);
        view2131624167 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_send_comment, "field 'll_send_comment' and method 'sendComment'");
        target.ll_send_comment = Utils.castView(view, R.id.ll_send_comment, "field 'll_send_comment'", LinearLayout.class);
        view2131624168 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
        target.lv_view = Utils.findRequiredViewAsType(source, R.id.lv_view, "field 'lv_view'", PullToRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.go_back = null;
        target.ll_send_comment = null;
        target.lv_view = null;

        view2131624167.setOnClickListener(null);
        view2131624167 = null;
        view2131624168.setOnClickListener(null);
        view2131624168 = null;

        this.target = null;
    }
}
