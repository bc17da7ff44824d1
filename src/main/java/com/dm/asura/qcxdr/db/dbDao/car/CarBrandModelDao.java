/*
 * Caches car brand rows in the xUtils database and reads two subsets: brands with pid above zero
 * and brands with pos above zero. saveCarBrnd inserts a list after giving each item a new random
 * lId, and deleteAll empties the table. Both queries return null when the query throws.
 */
package com.dm.asura.qcxdr.db.dbDao.car;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;

import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.x;

public class CarBrandModelDao {



  public static List<CarBrandModel> findDefaultAll() {
    List<CarBrandModel> carBrandModels = null;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      // Unlike findHotsAll, an exception here is not logged, and the caller just gets null.
      carBrandModels = dbManager.selector(CarBrandModel.class).where("pid",">","0").findAll();
    } catch (Exception e) {
      
    }
    return carBrandModels;
  }

  public static List<CarBrandModel> findHotsAll() {
    List<CarBrandModel> carBrandModels = null;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      carBrandModels = dbManager.selector(CarBrandModel.class).where("pos",">","0").findAll();
    } catch (Exception e) {
      Log.i("",String.valueOf(e.getMessage()));
    }
    return carBrandModels;
  }

  public static void saveCarBrnd(List<CarBrandModel> brandList) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      for (CarBrandModel carBrand : brandList) {
        // Any incoming lId is overwritten with a fresh UUID, so saving the same list twice gives
        // each row a different lId. A failure stops the rest of the list.
        carBrand.lId = UUID.randomUUID().toString();
        dbManager.save(carBrand);
      }
    } catch (Exception e) {
      Log.i("",String.valueOf(e.getMessage()));
    }
  }



  public static void deleteAll() {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(CarBrandModel.class);
    } catch (Exception e) {

    }

  }
}
