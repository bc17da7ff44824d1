/*
 * Infers soft-keyboard visibility from global layout passes on a view tree and tells registered
 * listeners about each change. The constructor registers the watcher as a global layout listener.
 * Each pass compares the root view's height with the visible window frame, and the keyboardShown
 * flag makes callbacks fire only when the state flips. The height from the last shown event is
 * kept for getKeyboardHeight.
 */
package com.dm.asura.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Listen on the keyboard height changes.
 *
 * <br> 键盘高度观察者。
 * <br> 使用方式：在键盘弹出或隐藏时监听就行。<code>mHeightWatcher.addListener(this)</code>
 * 
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();

    }

    private final View view;

    private boolean keyboardShown;

    private int keyboardHeight;

    /**
     * Listeners are called in the order they were added. Adding the same one twice calls it twice,
     * remove drops one occurrence, and null entries are skipped when notifying.
     */
    private final List<KeyboardListener> listeners;

    /**
     * @param view 只能是跟布局，即视图树的顶层布局，否者视图高度会因上层节点高度改变 而使视图一直处于高度变化状态
     */
    public KeyboardHeightWatcher(final View view) {
        // Starting from false means a keyboard already open at construction is reported on the
        // first layout pass.
        this(view, false);
    }

    /**
     * 仅可以是视图树的顶层节点，否者视图高度会因上层节点高度改变
     * 而使视图一直处于高度变化状态
     *
     * @param view
     * @param keyboardShown
     */
    public KeyboardHeightWatcher(final View view, final boolean keyboardShown) {
        listeners = new LinkedList<KeyboardListener>();
        this.view = view;
        this.keyboardShown = keyboardShown;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void onGlobalLayout() {
        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // Example: root height 1920 px and visible frame 1080 px give a diff of 840, which is
        // above 200, so the keyboard is reported as shown with height 840. A diff of exactly 200
        // changes nothing in either direction, and the threshold is raw pixels, not
        // density-scaled.
        final int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardShown && heightDiff > 200) { // if more than 200, means keyboard is open
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 200) { // if less than 200, means keyboard is closed
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Only the flag changes and no listener is called. The next layout pass decides relative to
     * this value.
     */
    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    /**
     * 软键盘是否展开
     *
     * @return
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Returns 0 until the first shown event, and keeps the last shown height after the keyboard
     * hides.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(final KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardHidden() {
        for (final KeyboardListener listener : listeners) {
            if (listener != null) listener.onKeyboardHidden();
        }
    }

    private void notifyKeyboardShown(final int keyboardSize) {
        this.keyboardHeight = keyboardSize;
        for (final KeyboardListener listener : listeners) {
            if (listener != null) listener.onKeyboardShown(keyboardSize);
        }
    }
}
