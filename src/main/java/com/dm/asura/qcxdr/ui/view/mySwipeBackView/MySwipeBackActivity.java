package com.dm.asura.qcxdr.ui.view.mySwipeBackView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dm.asura.qcxdr.base.BaseApplication;

/**
 * The base of the app's inner screens, which close by going back.
 */
public class MySwipeBackActivity extends FragmentActivity {
    protected Context mContext;
    protected Context context;
    protected BaseApplication mApp;
    protected int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at this activity, for subclasses using either name.
        mContext = this;
        context = this;
        mApp = (BaseApplication) getApplication();
        // In pixels, read once at creation.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Closes the screen, sliding it out to the right.
     */
    public void scrollToFinishActivity() {
        finish();
        // Comes after finish so it sets the closing animation: no enter animation (0), and this
        // screen slides out to the right.
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }
}
