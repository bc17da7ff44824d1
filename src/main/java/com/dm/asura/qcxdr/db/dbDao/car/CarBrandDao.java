/*
 * Stores car brands fetched elsewhere and reads them back either as child brands (pid above zero)
 * or as sorted brands (pos above zero). Writers stamp ids before saving, and readers return null
 * rather than an empty list when the query fails.
 */
package com.dm.asura.qcxdr.db.dbDao.car;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class CarBrandDao {

	public static void saveAll(List<CarBrandModel> models) {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			for (CarBrandModel model : models) {
				// Each model gets a new random UUID as lId before saveOrUpdate. Calling saveAll
				// twice with the same brands therefore stamps them with different ids, so callers
				// usually run deleteAll first.
				model.lId = java.util.UUID.randomUUID().toString();
				db.saveOrUpdate(model);
			}
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Returns null, not an empty list, if the query throws.
	 */
	public static List<CarBrandModel> findChildBrands() {
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<CarBrandModel> models = null;
		try {
			models = db.selector(CarBrandModel.class).where("pid", ">", "0").findAll();
		} catch (Exception e) {
		}
		return models;
	}
	
	public static List<CarBrandModel> findSortedBrands(){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<CarBrandModel> models = null;
		try {
			models = db.selector(CarBrandModel.class).where("pos", ">", "0").findAll();
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		return models;
	}
	
	public static void deleteAll(){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.delete(CarBrandModel.class);
		} catch (Exception e) {
		}
	}

}
