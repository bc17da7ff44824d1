// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
package rain.coder.photopicker;

import android.content.Context;

public final class a {

    private static Context appContext;
    private static int themeColor;

    private a() {
    }

    /**
     * Keeps the application context the picker works with.
     */
    public static synchronized void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Keeps the colour the picker screens are drawn with.
     */
    public static synchronized void u(Context context, int color) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        themeColor = color;
    }
}
