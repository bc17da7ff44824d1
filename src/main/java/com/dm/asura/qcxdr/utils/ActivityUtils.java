package com.dm.asura.qcxdr.utils;

import android.app.Activity;

import com.dm.asura.utils.ActivityTracker;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * Closes the empty, see-through screen the Tencent (QQ) SDK can leave above the given activity
     * after a share or login returns: when the activity in front is one of the SDK's own
     * (package com.tencent) and not the given one, it is finished.
     */
    public static void removeTencentEmptyActivity(Activity activity) {
        Activity front = ActivityTracker.getInstance().getCurrentActivity();
        // Only a different, not yet finishing activity whose class name starts with "com.tencent."
        // is finished. A null front or the given activity itself is left alone.
        if (front != null && front != activity && !front.isFinishing()
                && front.getClass().getName().startsWith("com.tencent.")) {
            front.finish();
        }
    }
}
