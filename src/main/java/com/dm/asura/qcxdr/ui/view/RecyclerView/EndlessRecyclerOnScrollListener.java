package com.dm.asura.qcxdr.ui.view.RecyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore(int)} once when the user scrolls near the end of the list, then waits for the item count to change.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /** Load more once the last visible item is this close to the last item. */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    /** The page last asked for; the first page is the one the screen loads itself. */
    private int currentPage = 1;
    /** Item count when onLoadMore was last called, or -1 when no load is awaited. */
    private int countAtLoad = -1;
    /** Item count seen on the last scroll callback. */
    private int lastCount = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        // A smaller list than last seen means it was reloaded, so paging starts over.
        if (itemCount < lastCount) {
            currentPage = 1;
        }
        lastCount = itemCount;
        // While a load is awaited, nothing more is asked for until the item count changes; growth
        // or shrinkage both end the wait.
        if (countAtLoad >= 0) {
            if (itemCount == countAtLoad) {
                return;
            }
            // More items arrived. A smaller list means it was reloaded, so paging starts over.
            if (itemCount < countAtLoad) {
                currentPage = 1;
            }
            countAtLoad = -1;
        }
        // Only a scroll towards the end counts; layout passes report dy == 0.
        if (dy <= 0 || itemCount == 0) {
            return;
        }
        // Example: with 20 items, loading starts once item 17 (0-based) is visible.
        if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - VISIBLE_THRESHOLD) {
            // Recorded before calling out, so further scrolls with an unchanged count cannot
            // request the same page again.
            countAtLoad = itemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /** Loads page {@code currentPage} (2 for the first call); the list must grow before this is called again. */
    public abstract void onLoadMore(int currentPage);
}
