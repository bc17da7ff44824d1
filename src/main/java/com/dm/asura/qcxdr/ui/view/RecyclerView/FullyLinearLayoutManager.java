/*
 * Measures a vertical RecyclerView by fetching every adapter item from the recycler, measuring it
 * at its natural height and summing the heights, so the list reports its full content height when
 * its parent leaves the height open. An exact height falls back to the normal LinearLayoutManager
 * measure. Each child's size includes its margins and decoration insets, and each view is handed
 * back to the recycler before the next one is fetched. Every item is bound and measured on each
 * pass, so the cost grows with the item count.
 */
package com.dm.asura.qcxdr.ui.view.RecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical LinearLayoutManager that, unless given an exact height, makes the RecyclerView as tall as all its items (for use inside a ScrollView).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private final Rect insets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /** Measuring is done here, not by RecyclerView's auto-measure, which stops at one screen inside a ScrollView. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // An exact height leaves nothing to compute, so the usual measure and scrolling behaviour
        // apply.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int width = 0;
        // Vertical padding is counted once for the whole list, while horizontal padding goes into
        // each child's used width instead.
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int horizontal = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                    + insets.left + insets.right;
            int vertical = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            child.measure(getChildMeasureSpec(widthSize, widthMode, horizontal, lp.width, false),
                    getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, lp.height, true));
            width = Math.max(width, child.getMeasuredWidth() + horizontal);
            height += child.getMeasuredHeight() + vertical;
            recycler.recycleView(child);
        }
        // An exact width is kept as given. Otherwise chooseSize takes the widest child plus its
        // margins, insets and padding, caps it at an AT_MOST limit and raises it to the minimum
        // width. The height follows the same rule with the summed heights.
        int measuredWidth = widthMode == View.MeasureSpec.EXACTLY ? widthSize
                : chooseSize(widthSpec, width, getMinimumWidth());
        setMeasuredDimension(measuredWidth, chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
