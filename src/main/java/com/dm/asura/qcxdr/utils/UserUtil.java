package com.dm.asura.qcxdr.utils;

import android.content.Context;
import android.content.Intent;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;

public class UserUtil {
    public static QcxUser getCurentUser(Context context) {
        Intent intent = new Intent();
        QcxUser userModel = UserDao.getUser();
        if (userModel == null || userModel.lType == null) {
            userModel = new QcxUser();
            userModel.uName = context.getString(R.string.lb_niming);
        }
        return userModel;
    }
}
