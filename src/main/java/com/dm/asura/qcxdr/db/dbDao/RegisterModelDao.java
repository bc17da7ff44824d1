/*
 * Stores RegisterModel rows in the xUtils database set up by BaseApplication.daoConfig, using
 * keyCode as the lookup key. saveDatas replaces the whole table, save replaces the row for one
 * keyCode, and findWithCode reads that row back. Errors from database calls are caught and
 * ignored, so a failure shows only as missing rows or a null result.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.register.RegisterModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class RegisterModelDao {
  static public void saveDatas(List<RegisterModel> registerModels) {
    // The table is cleared first, so the stored rows become exactly this list. One try wraps the
    // loop, so an exception stops the remaining saves.
    RegisterModelDao.deleteAll();
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      for (RegisterModel registerModel : registerModels) {
        dbManager.save(registerModel);
      }
    } catch (Exception e) {

    }
  }

  static public void save(RegisterModel registerModel) {
    // Rows with the same keyCode are deleted before the insert, so this model replaces them.
    RegisterModelDao.delete(registerModel);
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.save(registerModel);
    } catch (Exception e) {

    }
  }

  static public void delete(RegisterModel registerModel) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(RegisterModel.class,
          WhereBuilder.b("keyCode", "=", registerModel.keyCode));
    } catch (Exception e) {

    }
  }

  static public void deleteAll() {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(RegisterModel.class);
    } catch (Exception e) {

    }
  }

  static public RegisterModel findWithCode(String code) {
    RegisterModel registerModel = null;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      registerModel = dbManager.selector(RegisterModel.class).where("keyCode", "=", code).findFirst();
    } catch (Exception e) {

    }
    return registerModel;
  }
}
