/*
 * Keeps one NewsCtimeModel row per channel cid. updateNewsCtime replaces the row by deleting on
 * cid before saving, and findWithCid reads it back.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.news.NewsCtimeModel;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsCtimeDao implements Serializable {

	public static void deleteWithCid(String cid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.delete(NewsCtimeModel.class, WhereBuilder.b("cid", "=", cid));
		} catch (Exception e) {
			Log.i("出错", String.valueOf(e.getMessage()));
		}
	}
	
	public static void updateNewsCtime(NewsCtimeModel model){
		// Deleting by cid first keeps at most one row per cid.
		deleteWithCid(model.cid);
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.saveOrUpdate(model);
		} catch (Exception e) {
			Log.i("出错", String.valueOf(e.getMessage()));
		}
	}
	
	public static NewsCtimeModel findWithCid(String cid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		NewsCtimeModel model = null;
		try {
			 // Null when no row matches or the query fails.
			 model = db.selector(NewsCtimeModel.class).where("cid", "=", cid).findFirst();
		} catch (Exception e) {
			Log.i("出错", String.valueOf(e.getMessage()));
		}
		return model;
	}
}
