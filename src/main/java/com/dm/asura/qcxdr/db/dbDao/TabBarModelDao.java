/*
 * Persists TabBarModel rows through the shared xUtils DbManager and looks one up by tab position;
 * database errors are caught and ignored.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.TabBarModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class TabBarModelDao {
  /**
   * This only inserts and deletes nothing first, unlike the replace methods in the other DAOs.
   */
  static public void save(List<TabBarModel> barModels) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      for (TabBarModel model : barModels) {
        dbManager.save(model);
      }
    } catch (Exception e) {

    }
  }

  static public TabBarModel find(int pos) {
    TabBarModel tabBarModel = null;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      // Returns the first row at this pos whose state column is "1", or null when nothing matches
      // or the query throws.
      tabBarModel = dbManager.selector(TabBarModel.class).where("pos", "=", pos).and("state","=","1").findFirst();
    } catch (Exception e) {

    }
    return tabBarModel;
  }

  static public void deleteAll() {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(TabBarModel.class);
    } catch (Exception e) {

    }
  }


}
