package com.dm.asura.qcxdr.ui.view.vhtableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontally scrolled part of one VHTableView row; scrolling any of them scrolls all rows of the table alike.
 */
public class HListViewScrollView extends HorizontalScrollView {

    /** The table whose rows move together with this one; null when used alone. */
    VHTableView table;
    /** True while this row takes the table's offset itself, which must not be passed back to the other rows. */
    private boolean adopting;

    public HListViewScrollView(Context context) {
        super(context);
    }

    public HListViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a down, this row is recorded as the touched one before the scroll view handles the
        // event.
        if (table != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            table.currentTouchView = this;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only scrolls not made by onLayout are passed to the table, which then moves every other
        // row to the same offset.
        if (table != null && !adopting) {
            table.onRowScrolled(this, l);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        adopting = true;
        super.onLayout(changed, l, t, r, b);
        // A row laid out for the first time takes the table's offset, now that its width is known.
        if (table != null && getScrollX() != table.scrollX) {
            scrollTo(table.scrollX, 0);
        }
        adopting = false;
    }
}
