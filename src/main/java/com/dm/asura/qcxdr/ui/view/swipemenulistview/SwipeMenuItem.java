package com.dm.asura.qcxdr.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** One button of a swipe menu: its width, title, title size and colour, and background. */
public class SwipeMenuItem {

    private final Context context;
    /**
     * 0 until setWidth is called.
     */
    private int width;
    private String title;
    private int titleSize;
    private int titleColor = Color.WHITE;
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** The button's width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** The button's text, from a string resource. */
    public void setTitle(int resId) {
        // Resolved to text at once, with the item's context.
        title = context.getString(resId);
    }

    /** The text size in sp; 0 keeps the default size. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /** The text colour, from a colour resource id (as the callers pass R.color ids). */
    public void setTitleColor(int colorResId) {
        // The argument is a resource id, not a colour value. It is resolved at once and replaces
        // the white default.
        titleColor = ContextCompat.getColor(context, colorResId);
    }

    /** The button's background, from a colour or drawable resource id. */
    public void setBackground(int resId) {
        // Resolved to a drawable at once.
        background = ContextCompat.getDrawable(context, resId);
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    Drawable getBackground() {
        return background;
    }
}
