/*
 * Persists the user's car models keyed by pid and their isSelect flag. replaceModel relies on
 * deleteByPid to keep at most one row per pid, exists checks that key, and updateSelected changes
 * only the flag in place.
 */
package com.dm.asura.qcxdr.db.dbDao.car;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.cars.CarModelModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class CarModelDao {

	public static List<CarModelModel> findAll() {
		List<CarModelModel> models = null;
		try {
			models = x.getDb(BaseApplication.daoConfig).selector(CarModelModel.class).findAll();
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		return models;
	}
	
	public static void updateSelected(CarModelModel model) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			// Changes only the isSelect column, on every row sharing the model's pid; other fields
			// keep their stored values.
			db.update(CarModelModel.class, WhereBuilder.b("pid", "=", model.pid), new KeyValue("isSelect", model.isSelect));
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
	}

	public static void replaceModel(CarModelModel model) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		// Deleting every row with this pid before saving keeps the pid unique, whatever the
		// model's own id is.
		deleteByPid(model);
		try {
			db.saveOrUpdate(model);
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * False both when no row has this pid and when the query fails.
	 */
	public static boolean exists(CarModelModel model) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			CarModelModel bmm = (CarModelModel) db.selector(CarModelModel.class).where("pid", "=", model.pid).findFirst();
			if (bmm != null) {
				return true;
			}
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		return false;
	}

	public static void deleteByPid(CarModelModel model) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.delete(CarModelModel.class, WhereBuilder.b("pid", "=", model.pid));
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
	}

}
