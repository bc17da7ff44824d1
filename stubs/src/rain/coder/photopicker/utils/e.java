// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
package rain.coder.photopicker.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class e {

    private e() {
    }

    /**
     * Lays out the views of a screen header held in a RelativeLayout: the left icon centred
     * vertically, the title centred with 60dp kept free on each side, the right text centred
     * vertically 20dp from the right edge, the right icon at the right edge 10dp in, centred
     * vertically. Null views, and views not held in a RelativeLayout, are skipped. When the activity
     * draws under the status bar, the header keeps the layout it was given.
     */
    public static void a(Activity activity, ImageView leftIcon, TextView title, TextView rightText,
                         ImageView rightIcon) {
        if (activity == null || drawsUnderStatusBar(activity)) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;

        RelativeLayout.LayoutParams params = relativeParams(leftIcon);
        if (params != null) {
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            leftIcon.setLayoutParams(params);
        }
        params = relativeParams(title);
        if (params != null) {
            int side = Math.round(60 * density);
            params.setMargins(side, 0, side, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(params);
        }
        params = relativeParams(rightText);
        if (params != null) {
            params.setMargins(0, 0, Math.round(20 * density), 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rightText.setLayoutParams(params);
        }
        params = relativeParams(rightIcon);
        if (params != null) {
            params.setMargins(0, 0, Math.round(10 * density), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rightIcon.setLayoutParams(params);
        }
    }

    private static boolean drawsUnderStatusBar(Activity activity) {
        if (activity.getWindow() == null) {
            return false;
        }
        int windowFlags = activity.getWindow().getAttributes().flags;
        if ((windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        View decor = activity.getWindow().peekDecorView();
        return decor != null
                && (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private static RelativeLayout.LayoutParams relativeParams(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params : null;
    }
}
