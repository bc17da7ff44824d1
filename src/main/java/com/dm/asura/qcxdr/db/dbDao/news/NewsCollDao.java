/*
 * Keeps the user's collected news items in the NewsColl table, one row per pid, and hands them
 * back as NewsCell objects. Conversion in both directions is a Gson round trip through JSON.
 * Images go to ItemImageDao and video to VideoSubVideo under the same pid, so findAll can reattach
 * them after reading.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.db.dbDao.DbManagerProvider;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsColl;
import com.dm.asura.utils.DateUtils2;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class NewsCollDao {

	public static List<NewsCell> findAll(){
		List<NewsCell> cells = new ArrayList<NewsCell>();
		DbManager db = DbManagerProvider.getDbManager();
		try {
			// Newest localTime first, so the most recently collected item leads the list.
			List<NewsColl> colls = db.selector(NewsColl.class).orderBy("localTime", true).findAll();
			if (colls != null && colls.size() > 0) {
				for (NewsColl coll : colls) {
					// NewsColl and NewsCell are converted by serializing one and parsing the JSON
					// as the other.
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
					cell.video = VideoSubVideo.find(cell.pid, true, false);
				}
			}
		}
		return cells;
	}
	
	public static void collect(NewsCell cell){
		DbManager db = DbManagerProvider.getDbManager();
		try {
			// Removing the old row first keeps one row per pid and gives a re-collected item a
			// fresh localTime, moving it to the top of findAll.
			if(isExit(cell)){
				uncollect(cell);
			}
			NewsColl coll = NewsColl.fromJson(new Gson().toJson(cell));
			if (coll != null) {
				coll.localTime = DateUtils2.getTime();
				if (cell.pid != null) {
					if (cell.images != null && cell.images.size() > 0) {
						ItemImageDao.saveAll(cell.images, cell.pid);
					}
					if (cell.video != null && !StringUtils.isEmpty(cell.video.url)) {
						// The video is tagged with the cell's pid and isColl before saving, so
						// findAll can later find it by that pid.
						cell.video.pid = cell.pid;
						cell.video.isColl = true;
						VideoSubVideo.save(cell.video);
					}
				}
				db.saveOrUpdate(coll);
			}
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		
	}
	
	public static void uncollect(NewsCell cell){
		DbManager db = DbManagerProvider.getDbManager();
		try {
			db.delete(NewsColl.class, WhereBuilder.b("pid", "=",cell.pid));
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * A null cell throws inside the try, so this returns false, the same result as when no row
	 * exists.
	 */
	public static boolean isExit(NewsCell cell){
		DbManager db = DbManagerProvider.getDbManager();
		try {
			NewsColl coll = (NewsColl) db.selector(NewsColl.class).where("pid", "=", cell.pid).findFirst();
			if (coll != null) {
				return true;
			}
		} catch (Exception e) {
			Log.i("", String.valueOf(e.getMessage()));
		}
		return false;
	}
}
