// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which no package registry serves:
// only the members this app calls, drawn plainly.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh view holding a ListView. Layouts can name it; list attributes given there
 * (divider, selector, scroll bars) go to the inner list, while id, padding and background stay on
 * this container. Scrolling to the last item starts a refresh from the end when the mode allows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener appScrollListener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            onEndReached();
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, createListView(context, attrs));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int newState) {
                scrollState = newState;
                if (appScrollListener != null) {
                    appScrollListener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Only a scroll the user makes counts, not a layout pass of a list that fits on
                // screen.
                // The refresh starts after this callback, outside any layout pass of the list.
                if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // In the library, reaching the last item only notifies its
                    // OnLastItemVisibleListener and starts no refresh.
                    post(endReached);
                }
                if (appScrollListener != null) {
                    appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private static ListView createListView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.setPadding(0, 0, 0, 0);
        list.setBackground(null);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Shows the given view instead of the list while the list has no items.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Sets a listener that hears the list's scrolling as well.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        appScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getVisibility() != View.VISIBLE) {
            return true;
        }
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }
}
