/*
 * Caches tab-bar entries in the local xUtils database and looks up the active entry for a tab
 * position. Each method opens the DbManager from BaseApplication.daoConfig and discards any
 * exception.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.TabBarModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class TabBarDao {

	/**
	 * The try wraps the whole loop, so one failing save stops the remaining models from being
	 * stored.
	 */
	public static void saveAll(List<TabBarModel> models) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			for (TabBarModel model : models) {
				db.saveOrUpdate(model);
			}
		} catch (Exception e) {
		}
	}

	public static TabBarModel findByPos(int pos) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		TabBarModel model = null;
		try {
			// Only rows whose state is "1" match; null comes back when none match or the query
			// fails.
			model = db.selector(TabBarModel.class).where("pos", "=", pos).and("state", "=", "1").findFirst();
		} catch (Exception e) {
		}
		return model;
	}

	public static void deleteAll() {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.delete(TabBarModel.class);
		} catch (Exception e) {
		}
	}

}
