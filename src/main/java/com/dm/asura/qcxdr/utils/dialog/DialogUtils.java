/*
 * Shows short messages through one shared Toast and keeps loading dialogs in a static map keyed by
 * tag. The message methods create the Toast on the first call and style its text view if the
 * system supplies one. Later calls reuse that Toast by swapping its text and duration, so a new
 * message replaces the one on screen instead of queueing behind it. Because the Toast is made
 * once, only the first call's Context is used. Loading dialogs go through showLoadingDialog and
 * dismissLoadingDialog, and the progress and clear methods delegate to them.
 */
package com.dm.asura.qcxdr.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.asura.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogUtils {
    public static AlertDialog myDialog;
    // 复用同一个 Toast，避免多次点击时显示时长不一致
    private static Toast mToast = null;

    public static void showMessage(Context mContext, String str) {
        if (mToast == null) {// 第一次点击
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            // The default toast view, where the system gives one, is a LinearLayout whose first
            // child is the TextView; a text toast without a view is shown as it is.
            LinearLayout toastLayout = (LinearLayout) mToast.getView();
            if (toastLayout != null) {
                TextView toastTV = (TextView) toastLayout.getChildAt(0);

                toastTV.setTextSize(14);

                toastTV.setGravity(Gravity.CENTER);
            }
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        // Position is set on every call because the single Toast is shared with the other two
        // methods, which use a zero offset; without this the last caller's position would stick.
        mToast.setGravity(Gravity.CENTER, 0, 100);
        mToast.show();
    }

    public static void showMessageCenter(Context mContext, String str) {
        if (mToast == null) {// 第一次点击
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            LinearLayout toastLayout = (LinearLayout) mToast.getView();
            if (toastLayout != null) {
                TextView toastTV = (TextView) toastLayout.getChildAt(0);

                toastTV.setTextSize(14);
                toastTV.setGravity(Gravity.CENTER);
            }

        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);

        }

        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showMessageBottom(Context mContext, String str) {
        if (mToast == null) {// 第一次点击
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            LinearLayout toastLayout = (LinearLayout) mToast.getView();
            if (toastLayout != null) {
                TextView toastTV = (TextView) toastLayout.getChildAt(0);

                toastTV.setTextSize(14);
                // Only the text inside the view is aligned to the bottom; the Toast itself is
                // still placed at the centre by the setGravity call below.
                toastTV.setGravity(Gravity.BOTTOM);
            }
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showToastLow(Context mContext, String str) {
        showMessageBottom(mContext, str);
    }

    public static void showToast(Context mContext, String str) {
        showMessageCenter(mContext, str);
    }

    public static void cancelToast() {
        if (mToast != null) {
            // Does nothing if no message was ever shown; the Toast object is kept, so the next
            // message reuses it.
            mToast.cancel();
        }
    }

    /**
     * Loading dialogs are kept by tag, so the screen that showed one can dismiss it by the same
     * tag. A second show under a tag that is still open replaces the first.
     */
    private static final Map<String, LoadingDialog> loadingDialogs = new HashMap<>();

    public static void showLoadingDialog(String tag, Context context, String message, boolean cancelable) {
        // Dismisses and drops any dialog already under this tag first; otherwise put would
        // overwrite the map entry and leave the old dialog on screen with nothing able to dismiss
        // it.
        dismissLoadingDialog(tag);
        // The third argument is true only when a message was passed.
        LoadingDialog dialog = new LoadingDialog(context, message, message != null);
        dialog.setCancelable(cancelable);
        loadingDialogs.put(tag, dialog);
        dialog.show();
    }

    public static void dismissLoadingDialog(String tag) {
        // The entry is removed even when its dialog is no longer showing, so stale entries do not
        // build up in the map.
        LoadingDialog dialog = loadingDialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showProgress(String tag, Context context, String message, boolean cancelable) {
        showLoadingDialog(tag, context, message, cancelable);
    }

    public static void disProgress(String tag) {
        dismissLoadingDialog(tag);
    }

    public static void clearLoadingDialogs() {
        // Iterates over a copy of the keys because dismissLoadingDialog removes entries; removing
        // while walking keySet directly would throw ConcurrentModificationException.
        for (String tag : new ArrayList<>(loadingDialogs.keySet())) {
            dismissLoadingDialog(tag);
        }
    }

    public static void dismissAllDialogs() {
        clearLoadingDialogs();
    }
}
