// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which no package registry serves:
// only the members this app calls, drawn plainly.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container holding a scrollable view between two loading indicators.
 * <p>
 * Dragging down while the view is scrolled to its top pulls the top indicator open; letting go
 * once it is fully open starts a refresh from the start and calls
 * OnRefreshListener2.onPullDownToRefresh. A subclass reports when the end of its content has been
 * scrolled to; that starts a refresh from the end, shows the bottom indicator and calls
 * onPullUpToRefresh. Which of the two may happen is set with setMode. A refresh lasts until
 * onRefreshComplete. Every change of State is reported to the OnPullEventListener, before the
 * indicator shows it, so labels set there are already used.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which refreshes the view allows; also tells a pull event's direction.
     */
    public enum Mode {
        /**
         * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY. Only these three exist
         * here.
         */
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH
    }

    /**
     * State of the view: at rest, being pulled, pulled far enough to refresh, or refreshing.
     */
    public enum State {
        /**
         * The library's State also has MANUAL_REFRESHING and OVERSCROLLING, which this stub never
         * reaches.
         */
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    /**
     * Hears the refreshes started from the start and from the end.
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Hears every change of state, with the direction it happens in.
     */
    public interface OnPullEventListener<V extends View> {

        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;
    private static final int INDICATOR_HEIGHT_DP = 60;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int indicatorHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private Mode direction = Mode.PULL_FROM_START;

    private OnRefreshListener2<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;

    private float initialX;
    private float initialY;
    private boolean dragging;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        indicatorHeight = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new LoadingLayout(context, true, indicatorHeight);
        footerLayout = new LoadingLayout(context, false, indicatorHeight);
        footerLayout.setVisibility(View.GONE);

        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
    }

    /**
     * Returns the scrollable view this container holds.
     */
    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Sets which refreshes are allowed; null allows pulling from the start only.
     */
    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    /**
     * Labels of both indicators.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Labels of the top indicator, the bottom one, or both.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.add(headerLayout);
        }
        if (includeEnd) {
            proxy.add(footerLayout);
        }
        return proxy;
    }

    /**
     * Ends a refresh or pull and hides both indicators.
     */
    public final void onRefreshComplete() {
        dragging = false;
        // The header shuts at once, while the library scrolls it back smoothly.
        reset();
    }

    /**
     * Whether the held view is scrolled to its very top, so that dragging down pulls the top
     * indicator open.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Called by a subclass when the user has scrolled to the end of the content: starts a refresh
     * from the end if the mode allows it and nothing else is going on.
     */
    protected final void onEndReached() {
        // In the library, a refresh from the end needs the user to drag up past the last item,
        // through the pull states. Here, merely reaching the end starts one at once.
        if (allowsEnd() && state == State.RESET && !dragging) {
            startRefreshing(Mode.PULL_FROM_END);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!allowsStart()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulledDown(event);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowsStart() || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when the held view did not take the touch, e.g. while it is hidden
                // behind an empty view.
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulledDown(event);
                    if (!dragging) {
                        return true;
                    }
                }
                int distance = Math.round(Math.max(0f, event.getY() - initialY) / FRICTION);
                setHeaderHeight(Math.min(distance, indicatorHeight * 3));
                setState(distance >= indicatorHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH,
                        Mode.PULL_FROM_START);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && state == State.RELEASE_TO_REFRESH) {
                        startRefreshing(Mode.PULL_FROM_START);
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return dragging;
        }
    }

    private void startDragIfPulledDown(MotionEvent event) {
        if (state != State.RESET) {
            return;
        }
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPullStart()) {
            dragging = true;
            initialY = event.getY();
        }
    }

    private void startRefreshing(Mode from) {
        setState(State.REFRESHING, from);
        if (from == Mode.PULL_FROM_END) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            setHeaderHeight(indicatorHeight);
        }
        if (refreshListener != null) {
            if (from == Mode.PULL_FROM_END) {
                refreshListener.onPullUpToRefresh(this);
            } else {
                refreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void reset() {
        setHeaderHeight(0);
        footerLayout.setVisibility(View.GONE);
        setState(State.RESET, direction);
    }

    private void setState(State newState, Mode newDirection) {
        if (state == newState) {
            return;
        }
        state = newState;
        direction = newDirection;
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, newDirection);
        }
        if (newState == State.RESET) {
            headerLayout.showState(newState);
            footerLayout.showState(newState);
        } else if (newDirection == Mode.PULL_FROM_END) {
            footerLayout.showState(newState);
        } else {
            headerLayout.showState(newState);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            headerLayout.setLayoutParams(params);
        }
    }

    private boolean allowsStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }
}
