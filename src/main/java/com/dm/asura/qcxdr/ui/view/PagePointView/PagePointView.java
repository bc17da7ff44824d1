/*
 * Draws a horizontal row of equal dots whose radius and spacing scale with screen density. The dot
 * at the current index is filled white and the others use OTHER_COLOR. Callers push their state
 * through screenChange, which asks for a new measure only when the dot count changes and always
 * redraws.
 */
package com.dm.asura.qcxdr.ui.view.PagePointView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred in the view, with the current page's dot filled white.
 */
public class PagePointView extends View {
    private static final int OTHER_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int current;
    private int total;

    public PagePointView(Context context) {
        this(context, null);
    }

    public PagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    /** Shows {@code total} dots with dot {@code cur} (0-based) marked. */
    public void screenChange(int cur, int total) {
        // Only the dot count affects the preferred width, so moving the current dot needs a redraw
        // but no new layout.
        boolean resize = total != this.total;
        this.current = cur;
        this.total = total;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = Math.max(total, 0);
        // Preferred width is every dot's diameter plus the gaps between neighbours. At density 2
        // (radius 6 px, gap 12 px) with 5 dots this is 5 * 12 + 4 * 12 = 108 px plus the
        // horizontal padding; with no dots it is just the padding.
        int width = (int) Math.ceil(dots * 2 * radius + Math.max(dots - 1, 0) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) {
            return;
        }
        float rowWidth = total * 2 * radius + (total - 1) * gap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Starts at the first dot's centre with the row centred in the padded area. If the view is
        // narrower than the row, the difference goes negative and the row overflows equally on
        // both sides.
        float x = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == current ? Color.WHITE : OTHER_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
