// Stand-in for the "yuyh" image selector library, which no package registry serves: only the members this app calls.
package com.yuyh.library.imgsel;

import android.content.Context;

/**
 * How the image selector screen looks and behaves.
 */
public class ImgSelConfig {

    private final Context context;
    private final ImageLoader loader;
    private final boolean multiSelect;
    private final boolean rememberSelected;
    private final int titleBgColor;
    private final String title;
    private final int titleColor;
    private final int btnTextColor;
    private final int backResId;
    private final boolean needCamera;
    private final int maxNum;
    private final int statusBarColor;

    private ImgSelConfig(Builder b) {
        context = b.context;
        loader = b.loader;
        multiSelect = b.multiSelect;
        rememberSelected = b.rememberSelected;
        titleBgColor = b.titleBgColor;
        title = b.title;
        titleColor = b.titleColor;
        btnTextColor = b.btnTextColor;
        backResId = b.backResId;
        needCamera = b.needCamera;
        maxNum = b.maxNum;
        statusBarColor = b.statusBarColor;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBtnTextColor() {
        return btnTextColor;
    }

    public int getBackResId() {
        return backResId;
    }

    public static class Builder {

        private final Context context;
        private final ImageLoader loader;
        private boolean multiSelect;
        private boolean rememberSelected;
        private int titleBgColor;
        private String title;
        private int titleColor;
        private int btnTextColor;
        private int backResId;
        private boolean needCamera;
        private int maxNum = 1;
        private int statusBarColor;

        public Builder(Context context, ImageLoader loader) {
            this.context = context;
            this.loader = loader;
        }

        public Builder multiSelect(boolean value) {
            multiSelect = value;
            return this;
        }

        public Builder rememberSelected(boolean value) {
            rememberSelected = value;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder title(String text) {
            title = text;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder btnTextColor(int color) {
            btnTextColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            backResId = resId;
            return this;
        }

        /**
         * This stub keeps needCamera, like rememberSelected, statusBarColor and the context, but
         * gives it no getter, so nothing reads it; in the yuyh library needCamera puts a camera
         * entry first in the selector grid.
         */
        public Builder needCamera(boolean value) {
            needCamera = value;
            return this;
        }

        public Builder maxNum(int count) {
            maxNum = count;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
