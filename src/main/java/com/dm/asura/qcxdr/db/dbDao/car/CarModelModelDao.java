/*
 * Keeps CarModelModel rows matched by pid. save removes rows with the same pid before inserting,
 * isExit checks whether such a row exists, and updateIsSelete rewrites only the isSelect column
 * for that pid. Errors from database calls are caught and their message is logged at info level
 * with an empty tag.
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

public class CarModelModelDao {

  public static List<CarModelModel> findAll() {
    List<CarModelModel> list = null;
    try {
      DbManager dbManager = x.getDb(BaseApplication.daoConfig);
      list = dbManager.selector(CarModelModel.class).findAll();
    } catch (Exception e) {
      Log.i("", String.valueOf(e.getMessage()));
    }
    return list;
  }

  public static void updateIsSelete(CarModelModel carModelModel) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      // Sets isSelect on every row matching pid and leaves the other columns as stored.
      dbManager.update(CarModelModel.class, WhereBuilder.b("pid","=",carModelModel.pid),
          new KeyValue("isSelect",carModelModel.isSelect));
    } catch (Exception e) {
      Log.i("", String.valueOf(e.getMessage()));
    }
  }

  public static void save(CarModelModel carModelModel) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    // The delete runs before the insert, so after a successful save this is the only row with this
    // pid. If the delete fails, the insert is still attempted.
    CarModelModelDao.delete(carModelModel);
    try {
      dbManager.save(carModelModel);
    } catch (Exception e) {
      Log.i("", String.valueOf(e.getMessage()));
    }
  }

  public static void delete(CarModelModel carModelModel) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(CarModelModel.class, WhereBuilder.b("pid","=",carModelModel.pid));
    } catch (Exception e) {
      Log.i("", String.valueOf(e.getMessage()));
    }
  }

  public static boolean isExit(CarModelModel carModelModel) {
    boolean isexit = false;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      CarModelModel carModelModel1 = dbManager.selector(CarModelModel.class).where("pid","=",carModelModel.pid).findFirst();
      // A query that throws leaves isexit false, so an error looks the same as no match.
      if (carModelModel1 != null) {
        isexit = true;
      }
    } catch (Exception e) {
      Log.i("", String.valueOf(e.getMessage()));
    }
    return isexit;
  }
}
