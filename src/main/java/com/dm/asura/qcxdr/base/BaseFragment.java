package com.dm.asura.qcxdr.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dm.asura.utils.ExpandCollapseAnimator;

/**
 * A page that loads its data once it is shown: lazyLoad runs each time the page becomes visible.
 */
public abstract class BaseFragment extends Fragment {
    /** The screen's width in pixels, for pages and pages' HTML that size themselves by it. */
    public static float screenWidth;

    protected Context mcontext;
    protected BaseApplication mApp;
    protected boolean isVisible;
    protected ExpandCollapseAnimator networkBadUtitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
        mApp = (BaseApplication) context.getApplicationContext();
        // screenWidth is static, so each attach overwrites it for every page; it holds widthPixels
        // of the last attached context's display, which changes with rotation.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        networkBadUtitle = new ExpandCollapseAnimator(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is set before lazyLoad runs, so lazyLoad can read it; a false hint only clears
        // the flag and loads nothing.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
