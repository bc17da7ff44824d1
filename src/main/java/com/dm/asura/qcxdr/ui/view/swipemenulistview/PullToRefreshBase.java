package com.dm.asura.qcxdr.ui.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Holds a scrolling view V with a bar above it shown by pulling down and a bar below it shown by pulling up. */
public abstract class PullToRefreshBase<V extends View> extends ViewGroup {

    /** Told when a pull down (refresh) or a pull up (load more) is released past the bar's height. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * IDLE accepts a new pull. PULLING_DOWN and PULLING_UP follow the finger. REFRESHING and
     * LOADING hold the bar open until onRefreshComplete.
     */
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final V refreshableView;
    private final Bar header;
    private final Bar footer;
    private final int barHeight;
    private final int touchSlop;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private OnRefreshListener<V> listener;
    private int state = IDLE;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50dp rounded to pixels, e.g. 75 at density 1.5.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        header = new Bar(context);
        footer = new Bar(context);
        // Runs inside this constructor, before the subclass's own fields are set, so
        // createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        // The children are added in this order: header, view, footer.
        addView(header);
        addView(refreshableView);
        addView(footer);
        // Starts with the idle labels and both spinners hidden.
        resetBars();
    }

    /** Makes the view that is pulled; called once, from the constructor. */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view is scrolled to its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view is scrolled to its end, so a pull up starts loading more. */
    protected abstract boolean isReadyForPullUp();

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        this.listener = listener;
    }

    /** Whether pulling down at the top calls onPullDownToRefresh (on by default). */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Whether pulling up (or scrolling) at the end calls onPullUpToRefresh (off by default). */
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** Ends a refresh or a load: hides the bar. */
    public void onRefreshComplete() {
        state = IDLE;
        // Scroll 0 hides both bars again, since they lie outside 0..height.
        scrollTo(0, 0);
        resetBars();
    }

    /** Starts loading more, as a pull up would, if loading is enabled and nothing is in progress. */
    protected void loadMore() {
        // Ignored while a pull, refresh or load is running, so the listener is called once per
        // load.
        if (state == IDLE && pullLoadEnabled && listener != null) {
            startLoading();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view decides the layout's own size; both bars are barHeight tall and as wide as the
        // view.
        refreshableView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = refreshableView.getMeasuredWidth();
        int height = refreshableView.getMeasuredHeight();
        int barWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        header.measure(barWidthSpec, barHeightSpec);
        footer.measure(barWidthSpec, barHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header sits just above the top and the footer just below the bottom. A negative
        // scroll shows the header, a positive one the footer.
        header.layout(0, -barHeight, width, 0);
        refreshableView.layout(0, 0, width, height);
        footer.layout(0, height, width, height + barHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // The down goes to the view; the layout takes the gesture only once a move starts a
            // pull.
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && !dragging) {
            // Once this returns true, later events come to onTouchEvent.
            dragging = startDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the view did not take the down (e.g. nothing to touch in it).
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startDrag(ev);
                }
                if (dragging) {
                    // startY is where the pull began, so the slop distance is not counted.
                    drag(ev.getY() - startY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        // No new pull starts while a refresh or load is running.
        if (state != IDLE) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must pass the touch slop and be more vertical than horizontal, which leaves
        // sideways swipes to the view's rows.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
            state = PULLING_DOWN;
        } else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
            state = PULLING_UP;
        } else {
            return false;
        }
        startY = ev.getY();
        return true;
    }

    private void drag(float distance) {
        // The bar follows the finger at half its speed.
        int pull = (int) (distance / 2);
        // E.g. a 160 px drag moves the bar 80 px; with a 75 px bar that is past its height, so
        // releasing starts the action.
        if (state == PULLING_DOWN) {
            // Dragging back above the start keeps the header closed instead of showing the footer.
            pull = Math.max(0, pull);
            scrollTo(0, -pull);
            header.show(pull >= barHeight ? "松开刷新" : "下拉刷新", false);
        } else if (state == PULLING_UP) {
            pull = Math.max(0, -pull);
            scrollTo(0, pull);
            footer.show(pull >= barHeight ? "松开加载更多" : "上拉加载更多", false);
        }
    }

    private void release() {
        // A release at least one bar height out starts the action; a shorter pull springs back.
        boolean far = Math.abs(getScrollY()) >= barHeight;
        if (state == PULLING_DOWN && far) {
            startRefreshing();
        } else if (state == PULLING_UP && far) {
            startLoading();
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            // A short pull returns to IDLE and hides the bar.
            onRefreshComplete();
        }
    }

    private void startRefreshing() {
        state = REFRESHING;
        // Holds the header fully open until onRefreshComplete.
        scrollTo(0, -barHeight);
        header.show("正在刷新...", true);
        if (listener != null) {
            // The state is set before the listener runs, so a listener that calls
            // onRefreshComplete at once ends the refresh.
            listener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        state = LOADING;
        scrollTo(0, barHeight);
        footer.show("正在加载...", true);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private void resetBars() {
        header.show("下拉刷新", false);
        footer.show("上拉加载更多", false);
    }

    /** A centred label with a spinner shown while busy. */
    private static class Bar extends LinearLayout {

        private final ProgressBar progress;
        private final TextView label;

        Bar(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            label = new TextView(context);
            label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(progress);
            addView(label);
        }

        void show(String text, boolean busy) {
            label.setText(text);
            progress.setVisibility(busy ? VISIBLE : GONE);
        }
    }
}
