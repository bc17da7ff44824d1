package fm.jiecao.jcvideoplayer_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtils {
    /**
     * The single Toast is shared by all three methods, so the first caller's Context is the one
     * kept.
     */
    public static AlertDialog myDialog;
    // 复用同一个 Toast，避免多次点击时显示时长不一致
    private static Toast mToast = null;

    public static void showMessage(Context mContext, String str) {
        if (mToast == null) {// 第一次点击
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            // Assumes the default toast view is a LinearLayout whose first child is the TextView.
            LinearLayout toastLayout = (LinearLayout) mToast.getView();
            TextView toastTV = (TextView) toastLayout.getChildAt(0);

            // Text size and text gravity are set only when the Toast is created; later calls
            // change just the text and duration.
            toastTV.setTextSize(14);

            toastTV.setGravity(Gravity.CENTER);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        // This call is offset 100 px downward from center; showMessageCenter uses no offset.
        mToast.setGravity(Gravity.CENTER, 0, 100);
        mToast.show();
    }

    public static void showMessageCenter(Context mContext, String str) {
        if (mToast == null) {// 第一次点击
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            LinearLayout toastLayout = (LinearLayout) mToast.getView();
            TextView toastTV = (TextView) toastLayout.getChildAt(0);

            toastTV.setTextSize(14);
            toastTV.setGravity(Gravity.CENTER);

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
            TextView toastTV = (TextView) toastLayout.getChildAt(0);

            toastTV.setTextSize(14);
            // BOTTOM text gravity takes effect only if this method creates the shared Toast; the
            // toast itself is still placed at center.
            toastTV.setGravity(Gravity.BOTTOM);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
