/*
 * Hands out the xUtils DbManager built from BaseApplication.daoConfig, the same configuration
 * every DAO here uses.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;

import org.xutils.DbManager;
import org.xutils.x;

public class DbManagerProvider {

	public static DbManager getDbManager(){
		return x.getDb(BaseApplication.daoConfig);
	}
	
}
