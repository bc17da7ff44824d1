package com.dm.asura.qcxdr.ui.view.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an equal gap between the cells of a grid with one-span items, optionally also around its outer edge.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column comes from the adapter position, which holds only while every item spans one
        // column.
        int column = position % spanCount;
        // Each cell gets the same share of the row's gaps, so all cells stay the same width:
        // with edges a row has spanCount + 1 gaps, without them spanCount - 1.
        if (includeEdge) {
            // Example: 3 columns, spacing 12: lefts 12, 8, 4 and rights 4, 8, 12, so each cell
            // gets 16 and neighbouring gaps add up to 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Example: 3 columns, spacing 12: lefts 0, 4, 8 and rights 8, 4, 0, so each cell gives
            // up 8 and the outer edges get nothing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? 0 : spacing;
        }
    }
}
