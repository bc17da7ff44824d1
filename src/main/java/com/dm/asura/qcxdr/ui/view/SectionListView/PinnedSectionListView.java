package com.dm.asura.qcxdr.ui.view.SectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the header row of the section at the top pinned over the list, pushed up by the next header.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter whose rows of a pinned view type are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** The header drawn on top; it is not a child of the list. */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;
    private boolean touchOnPinned;
    private float downX;
    private float downY;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A changed data set may have moved or rewritten the pinned header, so it is bound again on the next draw. */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        clearPinned();
    }

    private void clearPinned() {
        pinnedView = null;
        pinnedPosition = -1;
    }

    /** The adapter that knows which types pin, seen through the header/footer wrapper. */
    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Adding header or footer views wraps the adapter, so the section adapter is looked for
        // underneath.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * Whether the row at list position (headers counted) is a section header. Only getItemViewType is read: the
     * adapters report getViewTypeCount() 1 with types 0 and 1, which the recycler accepts (with a count of 1 it keeps
     * every row in one scrap list and never indexes by type), so no count is demanded here.
     */
    boolean isPinnedAt(int position) {
        PinnedSectionListAdapter sections = pinnedAdapter();
        // Adapter indices leave out header views; positions in the headers or footers are never
        // section rows.
        int index = position - getHeaderViewsCount();
        if (sections == null || index < 0 || index >= sections.getCount()) {
            return false;
        }
        return sections.isItemViewTypePinned(sections.getItemViewType(index));
    }

    /** Works out which header to pin for the rows now shown, and how far the next header pushes it up. */
    private void updatePinned() {
        int first = getFirstVisiblePosition();
        View firstChild = getChildAt(0);
        int top = getPaddingTop();
        int section = -1;
        // If the first visible row is itself a header sitting fully in place, nothing is pinned,
        // since the real row already shows there; otherwise the nearest header at or above the
        // first row is pinned.
        if (firstChild != null && !(isPinnedAt(first) && firstChild.getTop() >= top)) {
            // Rows above the first visible one are not children, so only the adapter is asked.
            for (int p = first; p >= getHeaderViewsCount(); p--) {
                if (isPinnedAt(p)) {
                    section = p;
                    break;
                }
            }
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Rebound only when the section changes; the old pinned view is passed as the view to
        // reuse.
        if (pinnedView == null || section != pinnedPosition) {
            pinnedView = bindPinned(section, pinnedView);
            pinnedPosition = section;
        }
        // Among the rows overlapping the pinned header's area, the next header pushes it up.
        // Example: a 40 px pinned header at top 0 with the next header's top at 30 gives an offset
        // of -10.
        pinnedOffset = 0;
        int bottom = top + pinnedView.getHeight();
        // Starts at 1 because child 0 is the first visible row, the one the pinned header stands
        // for.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= bottom) {
                break;
            }
            if (isPinnedAt(first + i)) {
                pinnedOffset = child.getTop() - bottom;
                break;
            }
        }
    }

    private View bindPinned(int position, View recycled) {
        View view = getAdapter().getView(position, recycled, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed layout height is kept exactly; otherwise the header may be as tall as the list.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; dispatchDraw moves the canvas to place it.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned header covers them.
        super.dispatchDraw(canvas);
        // Worked out again every frame, since scrolling changes both the section and the push-up
        // offset.
        updatePinned();
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Binding uses the list's width and height, so a new size forces a rebind.
        clearPinned();
    }

    /**
     * A tap on the pinned header clicks that header's row rather than the row drawn under it; a drag that
     * starts there scrolls the list as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A gesture belongs to the pinned header only if it starts inside the header as drawn,
            // offset included.
            touchOnPinned = pinnedView != null && ev.getY() >= getPaddingTop() + pinnedOffset
                    && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!touchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        // Once the finger moves vertically past the touch slop, the gesture goes to the list: a
        // made-up DOWN at the first point comes first so the list sees a whole gesture, then the
        // current MOVE.
        if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            touchOnPinned = false;
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            down.setLocation(downX, downY);
            super.dispatchTouchEvent(down);
            down.recycle();
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchOnPinned = false;
            if (action == MotionEvent.ACTION_UP && pinnedView != null) {
                // pinnedPosition counts header views, as performItemClick and getAdapter(), which
                // wraps the headers, both expect.
                performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            }
        }
        // Events of a tap that stays on the pinned header are consumed, so the rows under it get
        // neither the touch nor a click.
        return true;
    }
}
