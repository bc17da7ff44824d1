/*
 * Keeps one NewsCtimeModel per cid in the xUtils database: updateNewsCtime deletes by cid and then
 * saves the new model, and findWithCid reads the first match back. Errors are logged and otherwise
 * ignored.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.news.NewsCtimeModel;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsCtimeModelDao implements Serializable{
  public static void deleteWithCid(String cid) {
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.delete(NewsCtimeModel.class,
          WhereBuilder.b("cid", "=", cid));
    } catch (Exception e) {
      Log.i("出错",String.valueOf(e.getMessage()));
    }
  }
  
  public static void updateNewsCtime(NewsCtimeModel newsCtimeModel) {
    // Delete and save are separate calls, so if the save fails, the old row for this cid is
    // already gone.
    NewsCtimeModelDao.deleteWithCid(newsCtimeModel.cid);
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      dbManager.save(newsCtimeModel);
    } catch (Exception e) {
      Log.i("出错",String.valueOf(e.getMessage()));
    }
  }

  public static NewsCtimeModel findWithCid(String cid) {
    NewsCtimeModel model = null;
    DbManager dbManager = x.getDb(BaseApplication.daoConfig);
    try {
      model = dbManager.selector(NewsCtimeModel.class).where("cid","=",cid).findFirst();
    } catch (Exception e) {
      Log.i("出错",String.valueOf(e.getMessage()));
    }
    // A null result means either no row for cid or a failed query.
    return model;
  }
}
