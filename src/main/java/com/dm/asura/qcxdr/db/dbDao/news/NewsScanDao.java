/*
 * Keeps a browsing history of news cells in a NewsScan table obtained from DbManagerProvider. save
 * converts a NewsCell to a NewsScan by a Gson round trip and stamps it with DateUtils2.getTime().
 * It stores the cell's images and video under its pid through ItemImageDao and VideoSubVideo. It
 * first removes any existing row with the same pid, so a save leaves one row for that pid. findAll
 * does the reverse: it reads the rows newest localTime first, turns each back into a NewsCell
 * through JSON, and reattaches images and video by pid.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.db.dbDao.DbManagerProvider;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsScan;
import com.dm.asura.utils.DateUtils2;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 新闻浏览记录dao
 *
 */
public class NewsScanDao {
    /**
     * 查询所有浏览的新闻
     */
    public static List<NewsCell> findAll() {
        List<NewsCell> modellist = new ArrayList<>();
        DbManager db = DbManagerProvider.getDbManager();
        try {
            // orderBy with true sorts descending, so the most recently viewed entries come first.
            List<NewsScan> models = db.selector(NewsScan.class).orderBy("localTime", true)
                    .findAll();
            if (models != null && models.size() > 0) {
                for (NewsScan newsScan : models) {
                    // Conversion goes through JSON, so fields carry over only where NewsScan and
                    // NewsCell share JSON field names.
                    String json = new Gson().toJson(newsScan);
                    if (json != null) {
                        NewsCell cell = NewsCell.fromJson(json);
                        modellist.add(cell);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        }

        //填充子集图片
        if (modellist != null) {
            // Images and video are stored apart from the NewsScan row, keyed by pid, so they are
            // looked up after the main query. Cells without a pid keep whatever the JSON held.
            for (NewsCell cell : modellist) {
                if (cell.pid != null) {
                    cell.images = ItemImageDao.findByPid(cell.pid);
                    cell.video = VideoSubVideo.find(cell.pid, false, true);
                }
            }
        }

        return modellist;
    }

    /**
     * 保存新闻历史
     *
     * @param cell
     */
    public static void save(NewsCell cell) {
        DbManager db = DbManagerProvider.getDbManager();
        try {
            // An earlier view of the same pid is removed first, so the new view replaces it with a
            // fresh localTime instead of adding a second row.
            if (isExit(cell)) {
                deleteByPid(cell);
            }
            NewsScan model = NewsScan.fromJSon(new Gson().toJson(cell));
            if (model != null) {
                // localTime is the column findAll sorts on.
                model.localTime = DateUtils2.getTime();
                if (cell.pid != null) {
                    if (cell.images != null && cell.images.size() > 0) {
                        ItemImageDao.saveAll(cell.images, cell.pid);
                    }

                    if (cell.video != null && !StringUtils.isEmpty(cell.video.url)) {
                        // The video is tagged with the cell's pid and isScan before saving.
                        // findAll reads it back with VideoSubVideo.find(pid, false, true).
                        cell.video.pid = cell.pid;
                        cell.video.isScan = true;
                        VideoSubVideo.save(cell.video);
                    }
                }
                db.saveOrUpdate(model);
            }
        } catch (Exception ex) {
            Log.i("", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * 根据pid删除
     *
     * @param cell
     */
    public static void deleteByPid(NewsCell cell) {
        DbManager db = DbManagerProvider.getDbManager();
        try {
            // Deletes every NewsScan row with this pid.
            db.delete(NewsScan.class, WhereBuilder.b("pid", "=", cell.pid));
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 判断是否存在指定记录pid数据
     *
     * @param cell
     */
    public static boolean isExit(NewsCell cell) {
        DbManager db = DbManagerProvider.getDbManager();
        try {
            // A query error returns false, so save then skips the delete step.
            NewsScan newsScan = db.selector(NewsScan.class).where("pid", "=", cell.pid)
                    .findFirst();
            return newsScan != null;
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return false;
    }
}
