/*
 * Keeps the signed-in user as the only row of the QcxUser table and answers who is signed in from
 * that row. save drops the table before writing, so getUser's findFirst always reads that single
 * stored user.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.content.Context;
import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.user.QcxUser;

import org.xutils.DbManager;
import org.xutils.x;

public class UserDao {

    public static void save(QcxUser user) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        // Dropping the table first means the save below leaves only the new user; a failed save
        // leaves no user at all.
        clear();
        try {
            db.saveOrUpdate(user);
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static void clear() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.dropTable(QcxUser.class);
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static QcxUser getUser() {
        QcxUser user = null;
        try {
            user = x.getDb(BaseApplication.daoConfig).selector(QcxUser.class).findFirst();
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return user;
    }

    public static String getUid() {
        QcxUser user = getUser();
        // Null when no user is stored or the read failed.
        return user != null ? user.uid : null;
    }

    public static boolean isLoggedIn(Context context) {
        QcxUser user = getUser();
        // A stored row alone is not enough; lType must also be set.
        return user != null && user.lType != null;
    }
}
