package com.dm.asura.qcxdr.utils.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import rain.coder.photopicker.loader.ImageLoader;

/**
 * The photo picker's image loader, backed by Glide: local picture files go into the picker's
 * cells, cut to the cell when resize is asked for.
 */
public class GlidePhotoLoader implements ImageLoader {

    /** The app context of the last load, so clearMemoryCache can reach Glide; not serialized. */
    private transient Context appContext;

    @Override
    public void displayImage(Context context, String path, ImageView imageView, boolean resize) {
        // The application context is kept rather than the caller's, so holding it doesn't keep a
        // screen alive.
        appContext = context.getApplicationContext();
        // centerCrop fills the cell and cuts off the overflow; fitCenter shows the whole picture,
        // possibly with margins.
        if (resize) {
            Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(new File(path)).fitCenter().into(imageView);
        }
    }

    @Override
    public void clearMemoryCache() {
        // Before the first load there is no context, and clearing does nothing.
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
