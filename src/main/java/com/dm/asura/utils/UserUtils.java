/*
 * Reads the signed-in user, falling back to an anonymous one, and signs the user out.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;

public class UserUtils {
    public static QcxUser getCurrentUser(Context context) {
        Intent intent = new Intent();
        QcxUser userModel = UserDao.getUser();
        // A user without a login type counts as signed out; the result is then a new QcxUser named
        // with the anonymous label, never null.
        if (userModel == null || userModel.lType == null) {
            userModel = new QcxUser();
            userModel.uName = context.getString(R.string.lb_niming);
        }
        return userModel;
    }

    /**
     * Forgets the signed-in user and the notices kept for them, and tells the open screens.
     */
    public static void logout(Context context, BaseApplication app) {
        // Cleared before broadcasting, so receivers calling getCurrentUser already see the
        // anonymous user.
        UserDao.clear();
        app.setPushMessage(null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.chehexun.action.Action_Login_Out"));
    }
}
