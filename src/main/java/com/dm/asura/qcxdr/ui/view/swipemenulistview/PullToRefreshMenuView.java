package com.dm.asura.qcxdr.ui.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/** A SwipeMenuListView that refreshes when pulled down at its top and loads more when pulled up or scrolled to its end. */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshMenuView(Context context) {
        super(context);
    }

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // The AttributeSet is not passed on to the list.
        SwipeMenuListView list = new SwipeMenuListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a list longer than the view scrolls to its end; a short one loads by a pull up.
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp() && !isReadyForPullDown()) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        SwipeMenuListView list = getRefreshableView();
        // An empty list counts as both at its top and at its end, so it can be pulled either way.
        if (list.getChildCount() == 0) {
            return true;
        }
        // At the top only when the first item is shown and not scrolled under the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        SwipeMenuListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // At the end only when the last item is shown and its bottom is within the bottom padding.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
