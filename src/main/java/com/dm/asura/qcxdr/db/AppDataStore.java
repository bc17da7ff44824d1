/*
 * Persists the app's local SQLite data: the channel list, favorites, recommendation ids, cached
 * news responses per channel, patch and server-config records, and several feedback tables
 * (clicks, shown ids, request records, function ids, crash messages, server errors). Callers get
 * the single instance from getInstance. Each data method opens a database from the shared
 * ChannelDbHelper, runs one statement or query, and closes that database in its finally block, so
 * no connection is held between calls. No catch block rethrows. On failure, writers return -1 or
 * their starting value, and readers return an empty list, null or a fallback, depending on the
 * method.
 */
package com.dm.asura.qcxdr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dm.asura.qcxdr.model.ChxChannels;
import com.dm.asura.qcxdr.model.ChxRecoid;
import com.dm.asura.qcxdr.model.FeedbackClids;
import com.dm.asura.qcxdr.model.FeedbackReq;
import com.dm.asura.qcxdr.model.FeedbackReqIds;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.FeedbackShowIds;
import com.dm.asura.qcxdr.model.PatchInfo;
import com.dm.asura.qcxdr.model.ServerConf;
import com.dm.asura.qcxdr.model.news.NewsCellSave;
import com.dm.asura.qcxdr.model.news.NewsClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppDataStore {

    /**
     * Lazily created singleton, filled once by getInstance under a lock on the class.
     */
    private static AppDataStore instance;
    private Context context;
    /**
     * Static, so every AppDataStore shares one helper. The constructor creates it only while the
     * field is null, and close() clears it again.
     */
    private static ChannelDbHelper dbHelper = null;

    /**
     * Uses double-checked locking: the unlocked null test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * an instance. Only the context passed on the first successful call is kept; contexts passed
     * later are ignored.
     */
    public static AppDataStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Also public, so code can build extra instances directly. Those instances still reuse the
     * existing static helper rather than creating their own.
     */
    public AppDataStore(Context ctx) {
        this.context = ctx;
        if (dbHelper == null) {
            dbHelper = new ChannelDbHelper(ctx);
        }

    }

    /**
     * Fallback channel list returned by getChannels when the table yields no rows. Positions run 1
     * through 6, so the list is already in the ascending pos order that getChannels sorts by, and
     * callers see the same ordering either way.
     */
    private List<ChxChannels> defaultChannels() {
        List<ChxChannels> list = new ArrayList<ChxChannels>();
        list.add(new ChxChannels("585f1fb6-09cf-4d48-8449-e0a91670279e", "推荐", 101, 1));
        list.add(new ChxChannels("ca5cf237-7954-4677-927d-74d055918e21", "视频", 201, 2));
        list.add(new ChxChannels("501da791-c68f-4882-b6f7-2b257e0cb97d", "评测", 202, 3));
        list.add(new ChxChannels("10ede092-f1ce-4b40-9753-f04a99f82237", "用车", 203, 4));
        list.add(new ChxChannels("13997359-b4b6-4938-b811-c84f086fa724", "改装", 204, 5));
        list.add(new ChxChannels("62263c7a-717a-4c8c-9bad-71a13cf2847c", "导购", 205, 6));
        return list;
    }

    /**
     * Writes the whole list inside one transaction and returns 1 if the loop finishes, or -1 if
     * anything throws. An empty list still runs an empty transaction and returns 1. When an insert
     * throws, setTransactionSuccessful is skipped and control goes straight to the catch block.
     */
    public long insertChannels(ArrayList<ChxChannels> arrayList) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            sqlDB.beginTransaction();
            for (ChxChannels item : arrayList) {
                String sql = "insert into chx_channels (pid,title,cid,pos) values(?,?,?,?)";
                SQLiteStatement stat = sqlDB.compileStatement(sql);
                stat.bindString(1, item.pid);
                stat.bindString(2, item.title);
                // cid and pos are bound as their decimal text, for example cid 101 becomes "101".
                // getChannels later reads both columns back with getInt.
                stat.bindString(3, String.valueOf(item.cid));
                stat.bindString(4, String.valueOf(item.pos));
                stat.executeInsert();
            }
            // Marking the transaction successful before endTransaction is what makes
            // endTransaction commit the inserted rows instead of discarding them.
            sqlDB.setTransactionSuccessful();
            sqlDB.endTransaction();
            result = 1l;
        } catch (Exception e) {
            result = -1l;
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Removes every channel row and returns the number deleted, or -1 if the delete fails. With
     * the table empty, getChannels falls back to defaultChannels.
     */
    public long deleteChannels() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_channels", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Builds channels from the rows ordered by pos ascending, for example rows with pos 3, 1, 2
     * come back as 1, 2, 3. If the query throws after some rows were read, those rows are still
     * returned, because ret is only replaced when it is empty.
     */
    public List<ChxChannels> getChannels() {
        SQLiteDatabase sqlDB = null;
        AtomicInteger count = new AtomicInteger();
        List<ChxChannels> ret = new ArrayList<ChxChannels>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDB.rawQuery("select * from chx_channels order by pos asc", null);
            while (cursor.moveToNext()) {
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                int pos = cursor.getInt(cursor.getColumnIndex("pos"));
                ChxChannels item = new ChxChannels(pid, title, cid, pos);
                ret.add(item);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        // Covers both an empty table and a query that failed before adding any row, so this method
        // never hands back an empty list.
        if (ret.size() <= 0) {
            return defaultChannels();
        }
        return ret;
    }

    /**
     * true inserts one row for pid and returns its new row id (-1 if the insert fails). false
     * deletes every row holding that pid and returns how many were removed. Calling with true
     * twice adds two rows unless the table rejects the second one.
     */
    public long setFavorite(String pid, boolean favorite) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            if (favorite) {
                ContentValues cv = new ContentValues();
                cv.put("favorite_pid", pid);
                result = sqlDB.insert("chx_favorite", null, cv);
            } else {
                result = sqlDB.delete("chx_favorite", "favorite_pid=?", new String[]{pid});
            }
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns how many favorite rows match pid, for example 0 when it was never added or has been
     * removed. A failed query also yields 0, the starting value.
     */
    public int countFavorite(String pid) {
        int result = 0;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select count(*) as count from ");
            sbCount.append("chx_favorite");
            sbCount.append(" where favorite_pid = ?  ");
            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), new String[]{pid});
            // count(*) yields exactly one row, so this loop runs once and result takes the count
            // from it.
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Stores one recommendation id with its channel, time and position, and returns the new row id
     * or -1. getRecoids reads these rows back by cid.
     */
    public long insertRecoid(ChxRecoid r) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("recoid", r.recoid);
            cv.put("cid", r.cid);
            cv.put("cTime", r.cTime);
            cv.put("pos", r.pos);
            result = sqlDB.insert("chx_recoid", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    //通过cid获取recoid列表, 按pos倒序
    public List<String> getRecoids(int cid) {
        // A channel with no rows gives an empty list, but any exception gives null, so callers
        // must handle both. For example, rows with pos 1, 3, 2 come back in the order 3, 2, 1.
        SQLiteDatabase sqlDB = null;
        List<String> ret = new ArrayList<String>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            // The int cid is passed as text because rawQuery only takes string arguments. For
            // example, 205 is passed as "205".
            Cursor cursor = sqlDB.rawQuery("select recoid from chx_recoid where cid=? order by pos DESC ", new String[]{String.valueOf(cid)});
            while (cursor.moveToNext()) {
                String recoid = cursor.getString(cursor.getColumnIndex("recoid"));
                ret.add(recoid);
            }
            cursor.close();
            return ret;
        } catch (Exception e) {
            return null;
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
    }

    /**
     * Clears the NewsClick table and returns the number of rows removed, or -1 on failure.
     */
    public long deleteNewsClicks() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("NewsClick", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Maps each row's cid, item_ids and rid into a NewsClick.
     */
    public List<NewsClick> getNewsClicks(String rid) {
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            String sql = "select * from NewsClick";
            if (rid != null) {
                sql += " where favorite_pid = ?";
            }
            List<NewsClick> news = new ArrayList<>();
            Cursor cursor = sqlDB.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String xrid = cursor.getString(cursor.getColumnIndex("rid"));
                String item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                NewsClick newsclick = new NewsClick(cid, item_ids, xrid);
                news.add(newsclick);
            }
            cursor.close();
            // No rows and a failed query both produce null, never an empty list, so callers must
            // test for null rather than for size zero.
            if (news.size() > 0)
                return news;
            else
                return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
    }

    public long saveNewsClick(NewsClick newsClick) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        // Incomplete clicks are rejected before any database is opened, and the method returns -1.
        // A click is incomplete when it is null, has a null rid or null item_ids, or has cid 0.
        if (newsClick == null || newsClick.getRid() == null ||
                newsClick.getCid() == 0 || newsClick.getItem_ids() == null)
            return result;
        try {

            sqlDB = dbHelper.getWritableDatabase();
            List<NewsClick> list = getNewsClicks(newsClick.getRid());
            StringBuilder sb = new StringBuilder();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getItem_ids());
                    if (i < list.size() - 2) {
                        sb.append(",");
                    }
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("rid", newsClick.getRid());
            cv.put("cid", newsClick.getCid());
            cv.put("item_ids", sb.toString());
            result = sqlDB.insert("", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Removes every patch record and returns the count deleted, or -1 on failure.
     */
    public long deletePatchInfo() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_patchinfo", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Stores a new patch record and returns its row id or -1. The two status flags are written as
     * text so getPatchInfo can turn them back into booleans.
     */
    public long insertPatchInfo(PatchInfo item) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("pid", item.pid);
            cv.put("app_v", item.app_v);
            cv.put("patch_v", item.patch_v);
            cv.put("patch_url", item.patch_url);
            // For example, isDownLoad true is stored as "true". Boolean.parseBoolean on the way
            // back turns "true" into true, and any other text, or null, into false.
            cv.put("isDownLoad", String.valueOf(item.isDownLoad));
            cv.put("isUpdate", String.valueOf(item.isUpdate));
            result = sqlDB.insert("chx_patchinfo", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    //按patch_v更新补丁的下载和更新状态
    public long updatePatchInfo(PatchInfo item) {
        // Rows are matched by patch_v, and only the two flags are rewritten. The method returns
        // the number of rows changed: 0 when no record has that patch_v, -1 on failure.
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("isDownLoad", String.valueOf(item.isDownLoad));
            cv.put("isUpdate", String.valueOf(item.isUpdate));
            result = sqlDB.update("chx_patchinfo", cv, "patch_v =?", new String[]{item.patch_v});
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    //获取最新的补丁版本信息
    public PatchInfo getPatchInfo() {
        // Each cursor row overwrites patchInfo, so the result holds the fields of the last row
        // visited. The result is null when the table is empty or the query fails before the first
        // row.
        SQLiteDatabase sqlDB = null;
        PatchInfo patchInfo = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDB.rawQuery("select * from chx_patchinfo ", null);
            while (cursor.moveToNext()) {
                patchInfo = new PatchInfo();
                patchInfo.pid = cursor.getString(cursor.getColumnIndex("pid"));
                patchInfo.patch_v = cursor.getString(cursor.getColumnIndex("patch_v"));
                patchInfo.patch_url = cursor.getString(cursor.getColumnIndex("patch_url"));
                patchInfo.app_v = cursor.getString(cursor.getColumnIndex("app_v"));
                patchInfo.isDownLoad = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isDownLoad")));
                patchInfo.isUpdate = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isUpdate")));
            }
            cursor.close();
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return patchInfo;
    }

    /**
     * Adds a config row keyed by pid and returns its row id or -1. updateServerConf later finds
     * the row by that pid.
     */
    public long insertServerConf(ServerConf conf) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("pid", conf.pid);
            cv.put("logoUrl", conf.logoUrl);
            cv.put("splashUrl", conf.splashUrl);
            cv.put("channel_version", conf.channel_version);
            cv.put("spBTime", conf.spBTime);
            cv.put("spETime", conf.spETime);
            result = sqlDB.insert("chx_serverconf", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Matches rows by pid and rewrites every other column, leaving pid itself unchanged. Returns
     * the rows updated: 0 when no row has that pid, -1 on failure.
     */
    public long updateServerConf(ServerConf conf) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("logoUrl", conf.logoUrl);
            cv.put("splashUrl", conf.splashUrl);
            cv.put("channel_version", conf.channel_version);
            cv.put("spBTime", conf.spBTime);
            cv.put("spETime", conf.spETime);
            result = sqlDB.update("chx_serverconf", cv, "pid =?", new String[]{conf.pid});
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * As with getPatchInfo, each row replaces conf, so the last row visited wins. The result is
     * null when the table has no rows.
     */
    public ServerConf getServerConf() {
        SQLiteDatabase sqlDB = null;
        ServerConf conf = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDB.rawQuery("select * from chx_serverconf ", null);
            while (cursor.moveToNext()) {
                conf = new ServerConf();
                conf.pid = cursor.getString(cursor.getColumnIndex("pid"));
                conf.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
                conf.splashUrl = cursor.getString(cursor.getColumnIndex("splashUrl"));
                conf.channel_version = cursor.getString(cursor.getColumnIndex("channel_version"));
                conf.spBTime = cursor.getString(cursor.getColumnIndex("spBTime"));
                conf.spETime = cursor.getString(cursor.getColumnIndex("spETime"));
            }
            cursor.close();
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return conf;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. Passing cid 0 here empties the table for
     * all channels before this body is stored.
     */
    public long insertNewsCellBody(String rid, int cid, String responseBody) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            //清除过旧的缓存
            trimNewsCellBodies(cid);
            // The writable database is opened only after trimNewsCellBodies has returned. That
            // method, and the read it makes, open and close their own connections, so no two are
            // open at once inside this method.
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("rid", rid);
            cv.put("cid", cid);
            cv.put("responseBody", responseBody);
            result = sqlDB.insert("NewsCell_Body", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns the cached bodies of one channel, or null when there are none or the query fails.
     * Callers get null rather than an empty list.
     */
    public List<NewsCellSave> getNewsCellBodies(int cid) {
        SQLiteDatabase sqlDB = null;

        try {
            sqlDB = dbHelper.getReadableDatabase();
            Cursor cursor = sqlDB.rawQuery("select * from NewsCell_Body where cid=?", new String[]{String.valueOf(cid)});
            List<NewsCellSave> news = new ArrayList<>();
            while (cursor.moveToNext()) {
                String xrid = cursor.getString(cursor.getColumnIndex("rid"));
                String responseBody = cursor.getString(cursor.getColumnIndex("responseBody"));
                int xcid = cursor.getInt(cursor.getColumnIndex("cid"));
                NewsCellSave newscellSave = new NewsCellSave(xrid, xcid, responseBody);
                // Inserting at index 0 reverses the cursor's order. For example, rows read as r1,
                // r2, r3 become [r3, r2, r1]. When the cursor yields rows in insertion order, the
                // newest body therefore comes first, which is the order trimNewsCellBodies relies
                // on.
                news.add(0, newscellSave);
            }
            cursor.close();
            if (news.size() > 0)
                return news;
            else
                return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
    }

    /**
     * cid 0 deletes every cached body of every channel. Any other cid keeps the first seven
     * entries of getNewsCellBodies and deletes the rest by rid. result starts at -1 and each
     * delete count is added to it. For example, with 10 bodies, indices 9, 8 and 7 are deleted and
     * the method returns -1 + 3 = 2.
     */
    public long trimNewsCellBodies(int cid) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            if (cid == 0) {
                sqlDB = dbHelper.getReadableDatabase();
                result = sqlDB.delete("NewsCell_Body", null, null);
            } else {
                // With seven or fewer bodies nothing is deleted and -1 is returned.
                // getNewsCellBodies gives null for none, which is caught by the same test.
                List<NewsCellSave> rems = getNewsCellBodies(cid);
                if (rems == null || rems.size() <= 7) return result;
                sqlDB = dbHelper.getWritableDatabase();
                // Walks from the last index down to 7, so indices 0 to 6, the first seven in list
                // order, survive. Each delete matches on rid alone, so it removes every row with
                // that rid, whatever its cid.
                for (int i = rems.size() - 1; i >= 7; i--) {
                    result += sqlDB.delete("NewsCell_Body", "rid=?", new String[]{rems.get(i).rid});
                }
            }
        } catch (Exception e) {

        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Removes every config row and returns the count deleted, or -1 on failure.
     */
    public long deleteServerConf() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_serverconf", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Stores one click-id record and returns its row id, or -1 after printing the stack trace of
     * the failure.
     */
    public long insertClids(FeedbackClids clids) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("rid", clids.rid);
            cv.put("cid", clids.cid);
            cv.put("item_ids", clids.item_ids);
            result = sqlDB.insert("chx_clids", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Matches on cid only, so every row of that channel receives the same item_ids whatever its
     * rid. getClids, by contrast, needs both cid and rid to match. Returns the number of rows
     * changed, or -1 on failure.
     */
    public long updateClids(FeedbackClids clids) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("item_ids", clids.item_ids);
            result = sqlDB.update("chx_clids", cv, "cid =?", new String[]{clids.cid});
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    // 按cid和rid查询clids记录，没有则返回null
    public FeedbackClids getClids(String cid, String rid) {
        // If several rows share the same cid and rid, each replaces ret in turn and the last one
        // read is returned. ret stays null when no row matches or the query fails.
        SQLiteDatabase sqlDB = null;
        FeedbackClids ret = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_clids");
            sbCount.append(" where cid = ? ");
            sbCount.append(" and rid = ? ");
            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), new String[]{cid, rid});
            while (cursor.moveToNext()) {
                ret = new FeedbackClids();
                ret.rid = cursor.getString(cursor.getColumnIndex("rid"));
                ret.cid = cursor.getString(cursor.getColumnIndex("cid"));
                ret.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }


    /**
     * Grouping by cid while selecting all columns yields one row per cid. SQLite fills rid and
     * item_ids from a single row of each group. Returns an empty list when the table is empty or
     * the query fails.
     */
    public List<FeedbackClids> getGroupedClids() {
        SQLiteDatabase sqlDB = null;
        List<FeedbackClids> ret = new ArrayList<FeedbackClids>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_clids");
            sbCount.append(" group by cid ");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                FeedbackClids ret1 = new FeedbackClids();
                ret1.rid = cursor.getString(cursor.getColumnIndex("rid"));
                ret1.cid = cursor.getString(cursor.getColumnIndex("cid"));
                ret1.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
                ret.add(ret1);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every click-id row and returns the count deleted, or -1 on failure.
     */
    public long deleteClids() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_clids", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Stores one shown-ids record with its rid, cid and item_ids, and returns the row id or -1.
     */
    public long insertShowIds(FeedbackShowIds showids) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("rid", showids.rid);
            cv.put("cid", showids.cid);
            cv.put("item_ids", showids.item_ids);
            result = sqlDB.insert("chx_showids", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns every shown-ids row in cursor order, or an empty list when there are none or the
     * query fails.
     */
    public List<FeedbackShowIds> getShowIds() {
        SQLiteDatabase sqlDB = null;
        List<FeedbackShowIds> ret = new ArrayList<FeedbackShowIds>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_showids");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                FeedbackShowIds fs = new FeedbackShowIds();
                fs.rid = cursor.getString(cursor.getColumnIndex("rid"));
                fs.cid = cursor.getString(cursor.getColumnIndex("cid"));
                fs.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
                ret.add(fs);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every shown-ids row and returns the count deleted, or -1 on failure.
     */
    public long deleteShowIds() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_showids", null, null);

        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 after printing the stack trace.
     */
    public long insertReqIds(FeedbackReqIds reqids) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("rid", reqids.rid);
            cv.put("status", reqids.status);
            cv.put("msg", reqids.msg);
            // The long times are stored as decimal text, for example 1500 becomes "1500".
            // getReqIds reads them back with getLong.
            cv.put("begin_time", String.valueOf(reqids.beginTime));
            cv.put("end_time", String.valueOf(reqids.endTime));
            cv.put("url", reqids.url);
            cv.put("delta_time", reqids.delta_time);
            result = sqlDB.insert("chx_reqids", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Rebuilds every request record with all seven fields, including both times. Returns an empty
     * list when the table is empty or the query fails.
     */
    public List<FeedbackReqIds> getReqIds() {
        SQLiteDatabase sqlDB = null;
        List<FeedbackReqIds> ret = new ArrayList<FeedbackReqIds>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_reqids");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                FeedbackReqIds fr = new FeedbackReqIds();
                fr.rid = cursor.getString(cursor.getColumnIndex("rid"));
                fr.status = cursor.getString(cursor.getColumnIndex("status"));
                fr.msg = cursor.getString(cursor.getColumnIndex("msg"));
                fr.beginTime = cursor.getLong(cursor.getColumnIndex("begin_time"));
                fr.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                fr.url = cursor.getString(cursor.getColumnIndex("url"));
                fr.delta_time = cursor.getString(cursor.getColumnIndex("delta_time"));
                ret.add(fr);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Reads the same table as getReqIds but fills FeedbackReq objects, which get no begin or end
     * time, only rid, status, msg, url and delta_time.
     */
    public List<FeedbackReq> getFeedbackReqs() {
        SQLiteDatabase sqlDB = null;
        List<FeedbackReq> ret = new ArrayList<FeedbackReq>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_reqids");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                FeedbackReq fr = new FeedbackReq();
                fr.rid = cursor.getString(cursor.getColumnIndex("rid"));
                fr.status = cursor.getString(cursor.getColumnIndex("status"));
                fr.msg = cursor.getString(cursor.getColumnIndex("msg"));
                fr.url = cursor.getString(cursor.getColumnIndex("url"));
                fr.delta_time = cursor.getString(cursor.getColumnIndex("delta_time"));
                ret.add(fr);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every request record and returns the count deleted, or -1 on failure.
     */
    public long deleteReqIds() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_reqids", null, null);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Each call stores ids as one row, unparsed. getFunIds returns these strings one per row.
     */
    public long insertFunId(String ids) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("fun_ids", ids);
            result = sqlDB.insert("chx_funids", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns each stored fun_ids string in cursor order, or an empty list when there are none or
     * the query fails.
     */
    public List<String> getFunIds() {
        SQLiteDatabase sqlDB = null;
        List<String> ret = new ArrayList<String>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_funids");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                String fun_ids = cursor.getString(cursor.getColumnIndex("fun_ids"));
                ret.add(fun_ids);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every function-id row and returns the count deleted, or -1 on failure.
     */
    public long deleteFunIds() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_funids", null, null);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Stores pid alongside msg. getCrashInfos reads back only the msg column.
     */
    public long insertCrashInfo(String pid ,String msg) {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("pid", pid);
            cv.put("msg", msg);
            result = sqlDB.insert("chx_crash_info", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns only the crash messages in cursor order, with no pid. The result is an empty list
     * when there are none or the query fails.
     */
    public List<String> getCrashInfos() {
        SQLiteDatabase sqlDB = null;
        List<String> ret = new ArrayList<String>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select msg from ");
            sbCount.append("chx_crash_info");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                String fun_ids = cursor.getString(cursor.getColumnIndex("msg"));
                ret.add(fun_ids);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every crash row and returns the count deleted, or -1 on failure.
     */
    public long deleteCrashInfo() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_crash_info", null, null);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    //服务器返回的错误
    public long insertServerError(FeedbackServerError entity) {
        // Stores rid, cid and msg of one error and returns the row id or -1. getServerErrors reads
        // the same three columns back.
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("rid", entity.rid);
            cv.put("cid", entity.cid);
            cv.put("msg", entity.msg);
            result = sqlDB.insert("chx_serverErrors", null, cv);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Returns every stored server error in cursor order, or an empty list when there are none or
     * the query fails.
     */
    public List<FeedbackServerError> getServerErrors() {
        SQLiteDatabase sqlDB = null;
        List<FeedbackServerError> ret = new ArrayList<FeedbackServerError>();
        try {
            sqlDB = dbHelper.getReadableDatabase();
            StringBuilder sbCount = new StringBuilder(" select * from ");
            sbCount.append("chx_serverErrors");

            Cursor cursor = sqlDB.rawQuery(sbCount.toString(), null);
            while (cursor.moveToNext()) {
                FeedbackServerError item = new FeedbackServerError();
                item.rid = cursor.getString(cursor.getColumnIndex("rid"));
                item.cid = cursor.getString(cursor.getColumnIndex("cid"));
                item.msg = cursor.getString(cursor.getColumnIndex("msg"));
                ret.add(item);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return ret;
    }

    /**
     * Removes every server-error row and returns the count deleted, or -1 on failure.
     */
    public long deleteServerErrors() {
        long result = -1l;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            result = sqlDB.delete("chx_serverErrors", null, null);
        } catch (Exception e) {
        } finally {
            if (sqlDB != null) {
                sqlDB.close();
            }
        }
        return result;
    }

    /**
     * Closes the shared helper and clears the static field. The constructor is the only code that
     * creates a helper, and it does so only while this field is null.
     */
    public void close() {
        dbHelper.close();
        dbHelper = null;
    }


}
