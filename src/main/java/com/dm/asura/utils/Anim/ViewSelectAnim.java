package com.dm.asura.utils.Anim;

import android.view.View;

/**
 * Marks a tab as selected by growing it a little, and puts an unselected one back to its size.
 */
public class ViewSelectAnim {

    /**
     * 15% larger than normal size.
     */
    static final float SELECTED_SCALE = 1.15f;
    /**
     * In milliseconds.
     */
    static final long DURATION = 200;

    public static void animateSelected(View view) {
        if (view != null) {
            view.animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(DURATION).start();
        }
    }

    public static void animateUnselected(View view) {
        if (view != null) {
            // Animates back to 1 from whatever scale the view has, replacing a running scale
            // animation.
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        }
    }
}
