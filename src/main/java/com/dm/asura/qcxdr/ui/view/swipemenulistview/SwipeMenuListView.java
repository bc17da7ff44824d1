/*
 * Gives a ListView rows that slide left under a finger to show a menu of buttons. It wraps the
 * caller's adapter in MenuAdapter, which puts each row's view in a SwipeRow with the menu laid
 * just past the row's right edge. dispatchTouchEvent follows each gesture from down to up. Once
 * the finger passes the touch slop, a mostly sideways drag on a row with a menu becomes a swipe,
 * and the list's own press is cancelled. On release the row opens or closes at half its menu
 * width. openPosition is the state shared by the touch code, the adapter and the data observer,
 * and getView restores each recycled row's offset from it.
 */
package com.dm.asura.qcxdr.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/** A ListView whose rows slide left under a finger to show a menu of buttons made by a SwipeMenuCreator. */
public class SwipeMenuListView extends ListView {

    /** Told when a menu button is tapped. */
    public interface OnMenuItemClickListener {
        /**
         * Called for button index of the menu of the row at adapter position; return true to keep
         * the menu open, false to close it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Told when a finger starts and stops sliding a row sideways. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Distance in pixels a finger must travel before the gesture is judged sideways or vertical.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    /**
     * Null while no adapter is set.
     */
    private MenuAdapter menuAdapter;
    /** Adapter position of the row whose menu is open, or INVALID_POSITION. */
    private int openPosition = INVALID_POSITION;

    /**
     * Point of the down event, in list coordinates; moves are measured from it.
     */
    private float downX;
    private float downY;
    /**
     * Row under the down point, or null when the down missed a row or landed on a row other than
     * the open one.
     */
    private SwipeRow touchRow;
    /**
     * Row offset at the down, so dragging an already open menu continues from its open width
     * rather than from zero.
     */
    private int startOffset;
    /**
     * Set once the slop is passed; the sideways or vertical choice is made only once per gesture.
     */
    private boolean decided;
    private boolean swiping;
    /** The gesture began off the open menu: it is kept from the list and only closes (or drags) that menu. */
    private boolean closing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * notifyChanged makes the list fetch its rows again, and getView rebuilds each menu because
     * row.creator no longer matches.
     */
    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        if (menuAdapter != null) {
            menuAdapter.notifyChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's observer from resetting openPosition after it is replaced.
        if (menuAdapter != null) {
            menuAdapter.detach();
        }
        openPosition = INVALID_POSITION;
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                swiping = false;
                touchRow = rowAt(downX, downY);
                // The open row has scrolled out of view, so the menu is forgotten and this gesture
                // goes to the list as usual.
                if (openPosition != INVALID_POSITION && findRow(openPosition) == null) {
                    openPosition = INVALID_POSITION;
                }
                // Example with row 3 open: a down on row 5 sets closing, shuts the menu at once
                // and drops touchRow, so no swipe can start. A down on row 3's content also sets
                // closing but keeps touchRow, so a drag can move the open menu. A down on row 3's
                // visible menu leaves closing false, so the list gets the down and the button can
                // be clicked.
                closing = openPosition != INVALID_POSITION
                        && !(touchRow != null && touchRow.position == openPosition && touchRow.isOnMenu(downX));
                if (closing && (touchRow == null || touchRow.position != openPosition)) {
                    closeMenu();
                    touchRow = null;
                }
                // Example: row 3 is open with menuWidth 200, so startOffset is 200 and a 50 px
                // drag to the right leaves offset 150.
                startOffset = touchRow == null ? 0 : touchRow.offset;
                if (closing) {
                    // The list never sees this down, so the gesture cannot become an item click or
                    // a scroll.
                    return true;
                }
                // Keep the gesture on a row even if the list itself would not take it, so it can become a swipe.
                return super.dispatchTouchEvent(ev) || touchRow != null;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Example with slop 16: dx -20 and dy 5 exceed the slop sideways first, so the
                // gesture counts as horizontal.
                if (!decided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    decided = true;
                    // A vertical drag, or a row whose menu is empty, marks the gesture as decided
                    // without a swipe, so later moves go to the list unless closing.
                    if (Math.abs(dx) > Math.abs(dy) && touchRow != null && touchRow.menuWidth > 0) {
                        startSwipe(ev);
                    }
                }
                if (swiping) {
                    // A leftward drag gives a negative dx and so a larger offset. Example:
                    // startOffset 0 and dx -80 give offset 80; setOffset clamps the result to
                    // 0..menuWidth.
                    touchRow.setOffset(startOffset - (int) dx);
                    return true;
                }
                if (closing) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Integer half: with menuWidth 200, offset 101 opens the menu and offset 100
                    // closes it.
                    if (touchRow.offset > touchRow.menuWidth / 2) {
                        openRow(touchRow);
                    } else {
                        closeMenu();
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchRow.position);
                    }
                    // The up is consumed; the list already had its press cancelled in startSwipe.
                    return true;
                }
                if (closing) {
                    closing = false;
                    // A closing gesture that never became a swipe ends with the menu shut, even
                    // after a tap on the open row's content.
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        // Moves before the decision, vertical moves and ups without a swipe all reach the list
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    private void startSwipe(MotionEvent ev) {
        swiping = true;
        // When closing, the list never got the down, so there is no press of its own to cancel.
        if (!closing) {
            // The list (and a tapped button) already saw the down; cancel their press or scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (getParent() != null) {
            // Keeps parent views from intercepting the rest of the sideways drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (swipeListener != null) {
            swipeListener.onSwipeStart(touchRow.position);
        }
    }

    private SwipeRow rowAt(float x, float y) {
        // pointToPosition gives an adapter position, which is turned into a child index by
        // subtracting the first visible position. Header and footer views are not SwipeRows, so
        // they give null.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private SwipeRow findRow(int position) {
        // Only the attached children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRow && ((SwipeRow) child).position == position) {
                return (SwipeRow) child;
            }
        }
        return null;
    }

    private void openRow(SwipeRow row) {
        // Shuts every visible row first, so at most one menu is open.
        closeMenu();
        openPosition = row.position;
        row.setOffset(row.menuWidth);
    }

    private void closeMenu() {
        // Only attached rows are reset; recycled rows come back closed from getView because
        // openPosition is now invalid.
        openPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRow) {
                ((SwipeRow) child).setOffset(0);
            }
        }
    }

    private void onMenuItemClick(SwipeRow row, int index) {
        // With no listener, keepOpen is false and every tap closes the menu.
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    /** Wraps the caller's adapter, putting each of its rows in a SwipeRow. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;
        /**
         * Any change in the wrapped data may shift positions, so the open menu is forgotten and
         * rows are drawn closed on their next getView.
         */
        private final DataSetObserver resetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                openPosition = INVALID_POSITION;
            }

            @Override
            public void onInvalidated() {
                openPosition = INVALID_POSITION;
            }
        };
        /**
         * Observer the ListView registered; notifyChanged uses it to make the list fetch its rows
         * again without any change in the caller's data.
         */
        private DataSetObserver listObserver;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(resetObserver);
        }

        void detach() {
            adapter.unregisterDataSetObserver(resetObserver);
        }

        void notifyChanged() {
            if (listObserver != null) {
                listObserver.onChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The caller's adapter gets the previous content view to reuse. If it returns a
            // different view, a new SwipeRow wraps it, because a row's content is final.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new SwipeRow(content);
            }
            // Rebuilds the menu when the creator has changed since this row was built.
            if (row.creator != menuCreator || row.menu == null) {
                row.buildMenu(menuCreator);
            }
            row.position = position;
            // A recycled row must not show a stale open menu, and the open row stays open when it
            // scrolls back into view.
            row.setOffset(position == openPosition ? row.menuWidth : 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Only the most recent observer is kept for notifyChanged; all of them are still
            // passed on to the wrapped adapter.
            listObserver = observer;
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (listObserver == observer) {
                listObserver = null;
            }
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /** A row: the caller's view, with the menu laid out past its right edge; both slide left by offset. */
    private class SwipeRow extends ViewGroup {

        final View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        /**
         * Creator the current menu was built from; getView compares it with the list's creator.
         */
        SwipeMenuCreator creator;
        /**
         * Sum of the item widths; offset never exceeds it.
         */
        int menuWidth;
        int position;
        /**
         * How far, in pixels, the content and menu are slid left: 0 when closed, menuWidth when
         * open.
         */
        int offset;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            addView(content);
            addView(menuView);
            // AbsListView params, because the ListView expects them on its children.
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * A null creator leaves the menu empty and menuWidth 0, so the row can never start a
         * swipe. Example: items 120 and 80 px wide give menuWidth 200.
         */
        void buildMenu(SwipeMenuCreator creator) {
            this.creator = creator;
            menu = new SwipeMenu();
            menuView.removeAllViews();
            menuWidth = 0;
            if (creator != null) {
                creator.create(menu);
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                menuView.addView(createButton(item, i), new LinearLayout.LayoutParams(
                        item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        private View createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            // A size of 0 or less keeps TextView's default text size.
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is the item's place in the menu's list, in creation order.
                    onMenuItemClick(SwipeRow.this, index);
                }
            });
            return button;
        }

        void setOffset(int value) {
            // Example with menuWidth 200: a value of 250 gives 200 and -30 gives 0. Both children
            // move by the same amount, so the menu slides in from the right as the content slides
            // out.
            offset = Math.max(0, Math.min(value, menuWidth));
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        /** Whether x, in the list's coordinates, falls on the visible part of the menu. */
        boolean isOnMenu(float x) {
            // getRight is in the list's coordinates because the row is a direct child of the list.
            // Example: a right edge of 1080 and offset 200 put the menu at x ≥ 880.
            return offset > 0 && x >= getRight() - offset;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content takes the row's full width, and its own layout params decide its height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // The menu is made exactly as tall as the content, so the buttons fill the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The menu starts at the row's right edge, outside its width, and comes into view only
            // as the translation moves it left by offset.
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }
}
