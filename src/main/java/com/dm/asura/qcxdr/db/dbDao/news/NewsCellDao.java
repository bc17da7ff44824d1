/*
 * Stores news cells for each channel (cid) and serves them back in pages ordered by localTime. A
 * cell is identified by the pair cid plus pid, and its images live separately in ItemImageDao
 * under the pid. Writers store them there, and the page readers reattach them after each query.
 * localTime is stamped on save and is the cursor the paging queries compare against.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.utils.DateUtils2;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsCellDao {

    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(NewsCell.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cells with no cid are skipped. An existing cid+pid row is deleted first so the pair stays
     * unique. The try wraps the loop, so one failure stops all later cells.
     */
    public static void saveAll(List<NewsCell> cells) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (NewsCell cell : cells) {
                if (cell == null || cell.cid == null) {
                    continue;
                }
                if (exists(cell)) {
                    db.delete(NewsCell.class, WhereBuilder.b("cid", "=", cell.cid).and("pid", "=", cell.pid));
                }
                // localTime is cTime parsed into epoch milliseconds as a string, so pages sort by
                // the cell's own time. A cTime that fails to parse throws and ends the loop.
                cell.localTime = String.valueOf(DateUtil.getTimestampByString(cell.cTime).getTime());
                if (cell.pid != null && cell.images != null && cell.images.size() > 0) {
                    ItemImageDao.saveAll(cell.images, cell.pid);
                }
                db.saveOrUpdate(cell);
            }
        } catch (Exception e) {
            Log.i("插入出错", String.valueOf(e.getMessage()));
        }
    }


    public static void saveNewCells(List<NewsCell> cells) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (NewsCell cell : cells) {
                if (cell == null || cell.cid == null) {
                    continue;
                }
                if (exists(cell)) {
                    db.delete(NewsCell.class, WhereBuilder.b("cid", "=", cell.cid).and("pid", "=", cell.pid));
                    continue;
                }
                // Unlike saveAll, localTime here comes from DateUtils2.getTime() rather than from
                // cTime.
                cell.localTime =DateUtils2.getTime();
                if (cell.pid != null && cell.images != null && cell.images.size() > 0) {
                    ItemImageDao.saveAll(cell.images, cell.pid);
                }
                db.saveOrUpdate(cell);
            }
        } catch (Exception e) {
            Log.i("插入出错", String.valueOf(e.getMessage()));
        }
    }

    public static void deleteCell(NewsCell cell) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        // Both keys must be present; otherwise nothing is deleted.
        if (cell == null || cell.cid == null || cell.pid == null) {
            return;
        }
        try {
            // Removes the row keyed by cid and pid
            db.delete(NewsCell.class, WhereBuilder.b("cid", "=", cell.cid).and("pid", "=", cell.pid));
        } catch (Exception e) {
        }
    }

    /**
     * Removes the cell's pid from every channel, not just cell.cid.
     */
    public static void deleteCellByPid(NewsCell cell) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        if (cell == null || cell.pid == null) {
            return;
        }
        try {
            db.delete(NewsCell.class, WhereBuilder.b("pid", "=", cell.pid));
        } catch (Exception e) {

        }
    }

    public static void deleteByPid(String pid) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        if (pid == null) {
            return;
        }
        try {
            db.delete(NewsCell.class, WhereBuilder.b("pid", "=", pid));
        } catch (Exception e) {

        }
    }

    /**
     * Returns false when the cell, its cid or its pid is null, and also when the query fails.
     */
    public static boolean exists(NewsCell cell) {
        if (cell != null && cell.cid != null && cell.pid != null) {
            DbManager db = x.getDb(BaseApplication.daoConfig);
            try {
                NewsCell c = db.selector(NewsCell.class).where("cid", "=", cell.cid).and("pid", "=", cell.pid).findFirst();
                if (c != null) {
                    return true;
                }
            } catch (Exception e) {
                Log.i("插入出错", String.valueOf(e.getMessage()));
            }
        }
        return false;
    }

    public static void updateCell(NewsCell cell) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            if (exists(cell)) {
                // Null counts are written as 0.
                int viewCount = cell.viewCount != null ? cell.viewCount : 0;
                int upvoteCount = cell.upvoteCount;
                int replyCount = cell.replyCount != null ? cell.replyCount : 0;
                // Counters are written to every row with this pid, across all channels, and only
                // when pid and viewCount are both set.
                if (cell.pid != null && cell.viewCount != null) {
                    db.update(NewsCell.class, WhereBuilder.b("pid", "=", cell.pid), new KeyValue("viewCount", viewCount), new KeyValue("replyCount", replyCount), new KeyValue("upvoteCount", upvoteCount));
                }
            } else {
                // A new cell is saved as given, without setting localTime or storing its images.
                db.saveOrUpdate(cell);
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * With time null, the first page is returned, newest localTime first. Otherwise only rows
     * strictly older than time are returned. Passing the localTime of the last cell of a page (for
     * example the 20th of 20) fetches the next 20 older cells.
     */
    public static List<NewsCell> findPage(Integer cid, String time, int limit) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<NewsCell> cells = null;
        try {
            if (time == null) {
                cells = db.selector(NewsCell.class).where("cid", "=", cid).orderBy("localTime", true).limit(limit).findAll();
            } else {
                cells = db.selector(NewsCell.class).where("cid", "=", cid).and("localTime", "<", time)
                .orderBy("localTime", true).limit(limit).findAll();
            }
        } catch (Exception e) {
        }

        // Images are not columns of the cell row, so each returned cell is refilled from
        // ItemImageDao by pid.
        if (cells != null) {
            for (NewsCell cell : cells) {
                if (cell.pid != null) {
                    cell.images = ItemImageDao.findByPid(cell.pid);
                }
            }
        }
        return cells;
    }

    public static List<NewsCell> findPageWithPid(Integer cid, String time, int limit) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<NewsCell> cells = null;
        try {
            if (time == null) {
                cells = db.selector(NewsCell.class).where("cid", "=", cid).and("pid", "!=", "null")
                        .orderBy("localTime", true).limit(limit).findAll();
            } else {
                // With a cursor, this reads rows newer than time, oldest first, the reverse of
                // findPage.
                cells = db.selector(NewsCell.class).where("cid", "=", cid).and("pid", "!=", "null")
                        .and("localTime", ">", time).orderBy("localTime", false).limit(limit).findAll();
            }
        } catch (Exception e) {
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

    /**
     * Null for a null id, for no match, or on a failed query.
     */
    public static NewsCell findByItemsId(String itemsId) {
        NewsCell cell = null;
        if (itemsId != null) {
            DbManager db = x.getDb(BaseApplication.daoConfig);
            try {
                cell = db.selector(NewsCell.class).where("itemsId", "=", itemsId).findFirst();
            } catch (Exception e) {
                Log.i("", String.valueOf(e.getMessage()));
            }
        }
        return cell;
    }


}
