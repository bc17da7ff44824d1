/*
 * Lets a header scroll off the top while the indicator stays and the pager fills the rest. The
 * offset is the view's own scrollY, kept by scrollTo within 0 and the header height. Two inputs
 * move it: nested scrolls from scrolling views inside the pager, and drags that start on the
 * header or indicator, which the intercept and touch handlers share through downY, lastY and
 * dragging.
 */
package com.dm.asura.qcxdr.ui.view.stickyNavLayout;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of header, indicator and pager (its first three children, in that order) whose header scrolls
 * away while the indicator sticks at the top.
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent2 {

    private final NestedScrollingParentHelper helper = new NestedScrollingParentHelper(this);
    /**
     * The smallest vertical move, in pixels, that counts as a drag.
     */
    private final int touchSlop;
    private float downY;
    /**
     * The y of the last applied scroll step, so each move scrolls only by its own delta.
     */
    private float lastY;
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** How far the layout scrolls: the header's height. */
    int maxScroll() {
        // With fewer than three children nothing scrolls.
        return getChildCount() < 3 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 3) {
            return;
        }
        // Once the header has scrolled away, the indicator and the pager fill the whole layout.
        View nav = getChildAt(1);
        View content = getChildAt(2);
        // Example: a layout 800 px tall with no padding and a 48 px indicator gives the pager 752
        // px. max keeps the height from going negative.
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - nav.getMeasuredHeight());
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with a 300 px header, 450 becomes 300 and -20 becomes 0. x is ignored, so the
        // layout never scrolls sideways.
        y = Math.max(0, Math.min(maxScroll(), y));
        if (y != getScrollY()) {
            super.scrollTo(0, y);
        }
    }

    // Scrolls of the pager's lists: the header takes upward scrolls first and downward scrolls the list left over.

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        helper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        helper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // dy > 0 means the content moves up, so the header hides before the list scrolls. Example:
        // header 300, scrollY 250, dy 80 gives 50 consumed and leaves 30 for the list.
        if (dy > 0 && getScrollY() < maxScroll()) {
            int before = getScrollY();
            scrollBy(0, dy);
            // This reports only what the clamp allowed, so the child scrolls the remainder.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A negative leftover means the list is at its top and still being pulled down, so the
        // header comes back.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // The older overloads without a type forward as TYPE_TOUCH.
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings go to the child and never move the header.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return helper.getNestedScrollAxes();
    }

    // Drags that start on the header or the indicator scroll the layout itself.

    private boolean aboveContent(float y) {
        // Adding scrollY turns a touch y into content coordinates to compare with the pager's top.
        // Example: scrollY 300 and pager top 348 means only y < 48 counts.
        return getChildCount() >= 3 && y + getScrollY() < getChildAt(2).getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only gestures that began above the pager are taken over; the rest stay with the
                // pager.
                if (aboveContent(downY) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // Restarting from here keeps the slop distance from causing a jump on the
                    // first step.
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // Claiming the down only above the pager lets the rest of the gesture arrive here.
                return aboveContent(downY);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // A finger moving up (lastY 500, y 480) gives +20, scrolling the header away.
                    scrollBy(0, (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
