// Stand-in for the "yuyh" image selector library, which no package registry serves: only the members this app calls.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the image at a path in a view.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
