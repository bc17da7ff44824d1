/*
 * Shows a message through the app-wide context, so callers need no context of their own.
 */
package com.dm.asura.utils;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;

public class ToastUtils {

    public static void show(String message) {
        DialogUtils.showToastLow(BaseApplication.getContext(), message);
    }
}
