// Stand-in for the "yuyh" image selector library, which no package registry serves: only the members this app calls.
// The selector screen itself is not part of this stand-in.
package com.yuyh.library.imgsel;

import android.app.Activity;

public final class ImgSelActivity {

    private ImgSelActivity() {
    }

    /**
     * Would open the selector screen for a result. No selector screen exists in this stand-in, so
     * nothing is opened and the activity receives no result.
     */
    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
    }
}
