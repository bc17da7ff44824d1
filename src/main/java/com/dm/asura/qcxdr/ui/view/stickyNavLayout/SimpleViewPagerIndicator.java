package com.dm.asura.qcxdr.ui.view.stickyNavLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equal-width page titles with a line under the current one that follows the pager's scrolling.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    /** Told which title was tapped. */
    public interface ClickTitleListener {
        void clickTitle(View view, int index);
    }

    private static final int SELECTED_COLOR = 0xFF4284D4;
    private static final int NORMAL_COLOR = Color.GRAY;

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ClickTitleListener clickTitleListener;
    /** Where the line starts, in titles: page position plus the offset of the swipe. */
    private float linePosition;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linePaint.setColor(SELECTED_COLOR);
        // 2dp in pixels, e.g. 3 px at density 1.5.
        lineHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    /** One title per page, replacing any shown before; the first is current. */
    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so each title's listener reports its own index.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickTitleListener != null) {
                        clickTitleListener.clickTitle(v, index);
                    }
                }
            });
            // Width 0 with weight 1 gives every title an equal share of the row.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTitle(0);
    }

    public void setClickTitleListener(ClickTitleListener listener) {
        clickTitleListener = listener;
    }

    /** Moves the line while the pager is between page position and the next, offset in 0..1. */
    public void scroll(int position, float offset) {
        // E.g. position 1 and offset 0.25 put the line a quarter of the way from the second title
        // to the third.
        linePosition = position + offset;
        invalidate();
    }

    /** Marks the title at index as current and puts the line under it. */
    public void setCurrentTitle(int index) {
        // Every child must be a TextView, as setTitles adds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        scroll(index, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the titles, so it lies over them.
        super.dispatchDraw(canvas);
        // No titles means no line, and no division by zero below.
        if (getChildCount() == 0) {
            return;
        }
        // E.g. 300 px wide, no padding, 3 titles: each is 100 px, and linePosition 1.5 draws the
        // line from 150 to 250.
        float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) getChildCount();
        float left = getPaddingLeft() + tabWidth * linePosition;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
