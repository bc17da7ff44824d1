package com.dm.asura.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Lays the screen out under a transparent status bar, with dark icons when darkText is set.
     * Returns false where the system can't do that (before Android 6), and the caller lays its
     * header out without the status bar's room.
     */
    public static boolean setImmersiveStatusBar(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because it would draw its own tinted bar over the color
        // set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the bar; LAYOUT_STABLE keeps the insets the
        // same when bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            // Dark icons on a light bar, available only from Android 6, which is why the check
            // above is there.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces any UI flags set earlier on the decor view.
        window.getDecorView().setSystemUiVisibility(flags);
        return true;
    }

    /**
     * The maker's system: "sys_emui" (Huawei, Honor), "sys_miui" (Xiaomi), "sys_flyme" (Meizu),
     * else "sys_other".
     */
    public static String getRomType() {
        // Lowercased so that "HUAWEI" and "Huawei" match alike.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "sys_emui";
        } else if (maker.contains("xiaomi")) {
            return "sys_miui";
        } else if (maker.contains("meizu")) {
            return "sys_flyme";
        }
        return "sys_other";
    }

    /**
     * 1 when the app is in front, 2 when it has a screen open behind another app, 3 when it has no
     * screen open.
     */
    public static int getAppStatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Matches the process named after the package only, and counts it as in front only
                // while a tracked activity still exists.
                if (info.processName.equals(packageName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && ActivityTracker.getInstance().getCurrentActivity() != null) {
                    return 1;
                }
            }
        }
        // When no matching process is in front, the tracker alone decides between 2 and 3.
        return ActivityTracker.getInstance().getCurrentActivity() != null ? 2 : 3;
    }

    public static String getActivityName(Activity activity) {
        // The fully qualified class name.
        return activity == null ? null : activity.getClass().getName();
    }
}
