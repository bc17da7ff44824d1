/*
 * One shared instance holds a weak reference to the last activity passed to trackActivity. Readers
 * get null before any call, or once that activity has been garbage collected.
 */
package com.dm.asura.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front, without keeping it alive.
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> current;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void trackActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }
}
