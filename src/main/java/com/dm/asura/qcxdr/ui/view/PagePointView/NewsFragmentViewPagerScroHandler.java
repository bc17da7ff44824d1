package com.dm.asura.qcxdr.ui.view.PagePointView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.dm.asura.qcxdr.ui.view.NewsFragment;

import java.lang.ref.WeakReference;

/**
 * Auto-scrolls NewsFragment's banner one page every few seconds, pausing and resuming on its messages.
 */
public class NewsFragmentViewPagerScroHandler extends Handler {
    /** Show the next page (after the last comes the first) and schedule the next advance. */
    public static final int MSG_NEXT_PAGE = 1;
    /** Pause (the user is dragging): drop the pending advance. */
    public static final int MSG_PAUSE = 2;
    /** Resume: advance after the usual delay. */
    public static final int MSG_RESTART = 3;
    /** Page {@code arg1} was selected: remember it and give it the full delay. */
    public static final int MSG_PAGE_SELECTED = 4;
    /** Time each page is shown, as NewsFragment's own 3000 ms schedules. */
    public static final long DELAY = 3000;

    /**
     * Weak, so queued delayed messages do not keep a destroyed fragment alive.
     */
    private final WeakReference<NewsFragment> fragmentRef;
    private int currentItem;

    public NewsFragmentViewPagerScroHandler(NewsFragment fragment) {
        // Bound to the main looper, so messages run on the UI thread where the pager may be
        // touched, whatever thread builds the handler.
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message replaces the pending advance, so at most one is ever queued.
        removeMessages(MSG_NEXT_PAGE);
        ViewPager pager = banner();
        if (pager == null) {
            // The fragment or its view is gone: stop. NewsFragment sends MSG_RESTART when its view returns.
            return;
        }
        switch (msg.what) {
            case MSG_NEXT_PAGE:
                // Wraps to the first page after the last: with 5 pages, item 4 becomes 0. banner()
                // has already ruled out a count of 0, so this never divides by zero.
                currentItem = (currentItem + 1) % pager.getAdapter().getCount();
                pager.setCurrentItem(currentItem);
                sendEmptyMessageDelayed(MSG_NEXT_PAGE, DELAY);
                break;
            case MSG_PAUSE:
                break;
            case MSG_RESTART:
                sendEmptyMessageDelayed(MSG_NEXT_PAGE, DELAY);
                break;
            case MSG_PAGE_SELECTED:
                // The selected page becomes the base, so the next advance continues from the page
                // the user left it on.
                currentItem = msg.arg1;
                sendEmptyMessageDelayed(MSG_NEXT_PAGE, DELAY);
                break;
            default:
                break;
        }
    }

    /** The banner pager if the fragment still shows one with pages, else null. */
    private ViewPager banner() {
        NewsFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        ViewPager pager = fragment.vp_pager;
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        return pager;
    }
}
