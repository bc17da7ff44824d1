// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * The image of a Weibo message.
 */
public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
