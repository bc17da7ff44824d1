/*
 * Keeps followed news items in the NewsFollow table, one row per pid, and returns them as NewsCell
 * objects. follow and findAll convert between NewsCell and NewsFollow through a Gson JSON round
 * trip. Images are not stored here; findAll reloads them from ItemImageDao by pid.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.dbDao.DbManagerProvider;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsColl;
import com.dm.asura.qcxdr.model.news.NewsFollow;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsFollowDao {

	public static List<NewsCell> findAll() {
		List<NewsCell> cells = new ArrayList<NewsCell>();
		DbManager db = DbManagerProvider.getDbManager();
		try {
			// Newest localTime first.
			List<NewsFollow> colls =  db.selector(NewsFollow.class).orderBy("localTime", true)
					.findAll();
			if (colls != null && colls.size() > 0) {
				for (NewsFollow coll : colls) {
					String json = new Gson().toJson(coll);
					if (json != null) {
						NewsCell cell = NewsCell.fromJson(json);
						cells.add(cell);
					}
				}
			}
		} catch (Exception e) {
			Log.e("", String.valueOf(e.getMessage()));
		}
		if (cells != null) {
			for (NewsCell cell : cells) {
				if (cell.pid != null) {
					cell.images = ItemImageDao.findByPid(cell.pid);
				}
			}
		}
		return cells;
	}

	public static void follow(NewsCell cell) {
		String json = new Gson().toJson(cell);
		if (!StringUtils.isEmpty(json)) {
			// The existing row for this pid is removed before saving, so following again replaces
			// it rather than adding a duplicate.
			unfollow(cell);
			NewsFollow coll = NewsFollow.fromJSon(json);
			try {
				x.getDb(BaseApplication.daoConfig).saveOrUpdate(coll);
			} catch (Exception e) {
			}
		}
	}

	public static void unfollow(NewsCell cell) {
		try {
			x.getDb(BaseApplication.daoConfig).delete(NewsFollow.class, WhereBuilder.b("pid", "=", cell.pid));
		} catch (Exception e) {
		}
	}

	public static boolean isExit(NewsCell cell) {
		try {
			// False when no row has this pid and also on any query failure, including a null cell.
			NewsFollow coll = (NewsFollow) x.getDb(BaseApplication.daoConfig).selector(NewsFollow.class).where("pid", "=", cell.pid)
					.findFirst();
			if (coll != null) {
				return true;
			}
		} catch (Exception e) {
			Log.i("tag", "");
		}
		return false;
	}
	
	/**
	 * Deletes from the NewsFollow table by pid.
	 */
	public static void deleteFollowByPid(NewsCell cell){
		DbManager db = DbManagerProvider.getDbManager();
		try {
			// Unlike unfollow, a failure here is logged.
			db.delete(NewsFollow.class, WhereBuilder.b("pid", "=",cell.pid));
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		
	}
}
