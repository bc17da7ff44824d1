/*
 * Returns the xUtils DbManager for BaseApplication.daoConfig, the lookup other DAOs inline.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;

import org.xutils.DbManager;
import org.xutils.x;

public class BaseDao {

    public static DbManager getDbManager() {
        return x.getDb(BaseApplication.daoConfig);
    }
}
