// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
// WK() opens the stand-in picker screen (ui.PhotoPickActivity), which returns the picked file the way the library does.
package rain.coder.photopicker.controller;

import android.app.Activity;
import android.content.Intent;

import rain.coder.photopicker.loader.ImageLoader;
import rain.coder.photopicker.ui.PhotoPickActivity;

public final class a {

    /**
     * Pick-mode value the app passes to a_2.hW.
     */
    public static final int bMO = 1;

    /**
     * The options of the last picker request, read back when its result arrives.
     */
    public static final Options bMU = new Options();

    private a() {
    }

    /**
     * Options of a picker request.
     */
    public static final class Options {

        private ImageLoader loader;
        private boolean n;
        private boolean clip;
        private boolean p;
        private int maxCount;
        private int mode;
        private int columns;

        Options() {
        }

        /**
         * The loader the picker shows its cells with (set through a_2.b).
         */
        public synchronized ImageLoader getImageLoader() {
            return loader;
        }

        /**
         * The number of cell columns (set through a_2.hV).
         */
        public synchronized int getSpanCount() {
            return columns;
        }

        /**
         * Whether the picked photo is to be clipped (set through a_2.bO).
         */
        public synchronized boolean WF() {
            return clip;
        }

        synchronized void copyFrom(a_2 builder) {
            loader = builder.loader;
            n = builder.n;
            clip = builder.clip;
            p = builder.p;
            maxCount = builder.maxCount;
            mode = builder.mode;
            columns = builder.columns;
        }
    }

    /**
     * Builds a picker request for an activity.
     */
    public static class a_2 {

        private final Activity activity;
        private ImageLoader loader;
        private boolean n;
        private boolean clip;
        private boolean p;
        private int maxCount = 1;
        private int mode = bMO;
        private int columns = 3;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        /**
         * Sets the object the picker loads its thumbnails with.
         */
        public a_2 b(ImageLoader photoLoader) {
            loader = photoLoader;
            return this;
        }

        public a_2 bN(boolean value) {
            n = value;
            return this;
        }

        /**
         * Sets whether the picked photo is clipped; read back through a.bMU.WF().
         */
        public a_2 bO(boolean value) {
            clip = value;
            return this;
        }

        public a_2 bP(boolean value) {
            p = value;
            return this;
        }

        /**
         * Sets how many photos may be picked.
         */
        public a_2 hX(int count) {
            maxCount = count;
            return this;
        }

        /**
         * Sets the pick mode, e.g. a.bMO.
         */
        public a_2 hW(int pickMode) {
            mode = pickMode;
            return this;
        }

        /**
         * Sets the number of thumbnail columns.
         */
        public a_2 hV(int count) {
            columns = count;
            return this;
        }

        /**
         * Makes this request the current one and opens the picker for a result under
         * PhotoPickActivity.PICK_REQUEST_CODE (10001).
         */
        public void WK() {
            bMU.copyFrom(this);
            activity.startActivityForResult(new Intent(activity, PhotoPickActivity.class),
                    PhotoPickActivity.PICK_REQUEST_CODE);
        }
    }
}
