package com.dm.asura.qcxdr.ui.view.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps, long presses and double taps on a RecyclerView's items into calls with the item view and adapter position.
 */
public class SimpleRecycleViewItemClickListener implements RecyclerView.OnItemTouchListener {

    /** Receives the tapped item's view and adapter position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemDoubleClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public SimpleRecycleViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built lazily, and again when this listener is attached to another
        // RecyclerView, so taps are always mapped against the list that reports them.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new Gestures());
        }
        // Every event goes to the detector, including those the list then scrolls with.
        gestureDetector.onTouchEvent(e);
        // Never claim the touch, so scrolling and the items' own buttons keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Maps gestures to the item under the finger; touches outside any item are ignored. */
    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With a double-tap listener in place, GestureDetector still reports the first tap of
            // a double tap here, so a double tap also gives one onItemClick.
            View child = itemUnder(e);
            if (child != null) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = itemUnder(e);
            if (child != null) {
                listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View child = itemUnder(e);
            if (child != null) {
                listener.onItemDoubleClick(child, recyclerView.getChildAdapterPosition(child));
            }
            return true;
        }

        private View itemUnder(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Rows being removed or not yet bound have no adapter position and count as no item.
            if (child == null || recyclerView.getChildAdapterPosition(child) == RecyclerView.NO_POSITION) {
                return null;
            }
            return child;
        }
    }
}
