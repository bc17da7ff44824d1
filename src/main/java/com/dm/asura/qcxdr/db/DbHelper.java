/*
 * Stores the app's local data in SQLite through one static DbManagement helper: the channel list,
 * favorites, paging ids, patch and server configuration, cached news response bodies, and several
 * feedback tables (click and show ids, request results, function ids, crash logs, server errors).
 * Each data method gets its own database handle when it touches the database, runs one insert,
 * update, delete or query, and closes the handle in a finally block, so no connection stays open
 * between calls. Exceptions are swallowed. Writers then report -1 and most list readers return
 * whatever they collected, often an empty list, while getRecoid, getNewsClick, findNewsBodys and
 * the single-object readers can return null. The feedback tables are read in full and cleared in
 * full, with no per-row delete.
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

public class DbHelper {
	/**
	 * Static, so every DbHelper instance shares one DbManagement. A constructor creates it lazily
	 * when it is null, and close() drops it again.
	 */
	private static DbManagement mSQLHelp;

	private Context context;

	private static DbHelper mInstance;

	/**
	 * Uses double-checked locking, so only the first call builds the instance and keeps its
	 * Context. Contexts passed on later calls are ignored.
	 */
	public static DbHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (DbHelper.class) {
				if (mInstance == null) {
					mInstance = new DbHelper(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Public, so instances beyond the singleton can exist. They reuse the static helper when it is
	 * set, and only a constructor that runs while it is null creates one from its own context.
	 */
	public DbHelper(Context context) {
		this.context = context;
		if (mSQLHelp == null) {
			mSQLHelp = new DbManagement(context);
		}
	}

	/**
	 * 构造默认的频道列表
	 */
	private List<ChxChannels> defaultChannels() {

		// getChannels falls back to this list when it finds nothing. The six entries have pos 1 to
		// 6, so they already follow the ascending pos order of stored rows. The first has cid 101
		// and the rest 201 to 205.
		List<ChxChannels> channels = new ArrayList<ChxChannels>();
		channels.add(new ChxChannels("585f1fb6-09cf-4d48-8449-e0a91670279e", "推荐", 101, 1));
		channels.add(new ChxChannels("ca5cf237-7954-4677-927d-74d055918e21", "视频", 201, 2));
		channels.add(new ChxChannels("501da791-c68f-4882-b6f7-2b257e0cb97d", "评测", 202, 3));
		channels.add(new ChxChannels("10ede092-f1ce-4b40-9753-f04a99f82237", "用车", 203, 4));
		channels.add(new ChxChannels("13997359-b4b6-4938-b811-c84f086fa724", "改装", 204, 5));
		channels.add(new ChxChannels("62263c7a-717a-4c8c-9bad-71a13cf2847c", "导购", 205, 6));
		return channels;
	}

	/**
	 * @Description 保存频道
	 */
	public long insertChannels(ArrayList<ChxChannels> item) {
		// Appends the given channels without clearing rows already stored. It returns 1 once the
		// transaction has committed and -1 if anything throws. An empty list commits nothing and
		// still returns 1.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();

			// One transaction covers the whole list, so the rows are committed together at
			// endTransaction instead of one statement at a time.
			db.beginTransaction(); // 手动设置开始事务

			String sql = "insert into chx_channels (pid,title,cid,pos) values(?,?,?,?)";
			for (ChxChannels data : item) {
				SQLiteStatement stat = db.compileStatement(sql);
				stat.bindString(1, data.pid);
				stat.bindString(2, data.title);
				// The numeric cid and pos are bound as text. getChannels reads them back with
				// getInt, relying on SQLite to convert numeric text.
				stat.bindString(3, String.valueOf(data.cid));
				stat.bindString(4, String.valueOf(data.pos));
				stat.executeInsert(); // 执行插入操作
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			db.endTransaction(); // 处理完成
			ret = 1;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 删除频道
	 */
	public long deleteChannels() {
		// A null where clause deletes every channel row, and the number removed is returned. Once
		// the table is empty, getChannels serves defaultChannels again.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_channels", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询频道，无记录时返回默认频道
	 */
	public List<ChxChannels> getChannels() {
		// Fills this list from the table ordered by pos ascending. The fallback check at the end
		// replaces it only when it stays empty.
		List<ChxChannels> channels = new ArrayList<ChxChannels>();
		SQLiteDatabase db = null;
		AtomicInteger ai = new AtomicInteger();
		try {

			db = mSQLHelp.getReadableDatabase();
			String sql = "select * from chx_channels order by pos asc";

			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				int cid = cursor.getInt(cursor.getColumnIndex("cid"));
				int pos = cursor.getInt(cursor.getColumnIndex("pos"));
				channels.add(new ChxChannels(pid, title, cid, pos));
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		// An empty result, whether the table has no rows or the query threw, is swapped for
		// defaultChannels. Callers therefore never receive an empty list.
		if (channels.size() <= 0) {
			channels = defaultChannels();
		}
		return channels;

	}

	/**
	 * @Description 收藏
	 */
	public long saveFavorite(String pid, boolean isFavorite) {
		// With isFavorite true, it inserts a row for pid and returns the new row id. With false,
		// it deletes every row with that pid and returns how many were removed. Any exception
		// gives -1.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			if (isFavorite) {
				ContentValues values = new ContentValues();
				values.put("favorite_pid", pid);
				ret = db.insert("chx_favorite", null, values);
			} else {
				ret = db.delete("chx_favorite", "favorite_pid=?", new String[] { pid });
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * Returns the number of favorite rows stored for pid, so any value above 0 means the item is a
	 * favorite. It also returns 0 when the query fails.
	 */
	public int checkFavorite(String pid) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select count(*) as count from chx_favorite where favorite_pid = ?  ");
			Cursor cursor = db.rawQuery(strBui.toString(), new String[] { pid });
			while (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return count;
	}

	/**
	 * @Description 保存分页码
	 */
	public long saveRecoid(ChxRecoid chxRecoid) {
		// Inserts one paging row per call and never replaces an earlier row. getRecoid later lists
		// these rows per cid, highest pos first.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("recoid", chxRecoid.recoid);
			values.put("cid", chxRecoid.cid);
			values.put("cTime", chxRecoid.cTime);
			values.put("pos", chxRecoid.pos);
			ret = db.insert("chx_recoid", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查找分页码
	 */
	public List<String> getRecoid(int cid) {
		// Returns the recoids for the channel ordered by pos descending. It gives an empty list
		// when there are none and null only when the query throws, so callers must handle both.
		SQLiteDatabase db = null;
		List<String> recoids = new ArrayList<String>();
		try {
			db = mSQLHelp.getReadableDatabase();
			String sql = "select recoid from chx_recoid where cid=? order by pos DESC ";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cid) });
			while (cursor.moveToNext()) {
				recoids.add(cursor.getString(cursor.getColumnIndex("recoid")));
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			return null;
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return recoids;
	}

	/**
	 * 删除新闻触达记录
	 */
	public long deleteNewsClick() {
		// Clears the whole NewsClick table and returns the number of rows deleted, or -1 on
		// failure.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("NewsClick", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * 查询新闻触达记录，无记录时返回null
	 */
	public List<NewsClick> getNewsClick(String qRid) {
		// Returns a non-empty list or null. A table with no rows and a failed query both give
		// null, never an empty list.
		List<NewsClick> newsClicks = null;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			String sql;
			if (qRid != null) {
				sql = "select * from NewsClick where favorite_pid = ?";
			} else {
				sql = "select * from NewsClick";
			}

			newsClicks = new ArrayList<NewsClick>();
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String rid = cursor.getString(cursor.getColumnIndex("rid"));
				String item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
				int cid = cursor.getInt(cursor.getColumnIndex("cid"));
				newsClicks.add(new NewsClick(cid, item_ids, rid));
			}
			cursor.close();
			cursor = null;
			int size = newsClicks.size();
			if (size > 0) {
				return newsClicks;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return null;
	}

	/**
	 * @Description 保存新闻触达
	 */
	public long insertNewsClick(NewsClick newsClick) {
		long ret = -1;
		SQLiteDatabase db = null;

		// Rejects a missing click, a null rid, a cid of 0 or null item_ids up front. It returns -1
		// without opening the database.
		if (newsClick == null || newsClick.getRid() == null || newsClick.getCid() == 0 || newsClick.getItem_ids() == null) {
			return ret;
		}

		try {
			db = mSQLHelp.getWritableDatabase();
			List<NewsClick> list = getNewsClick(newsClick.getRid());
			StringBuilder strbui = new StringBuilder();
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					NewsClick click = list.get(i);
					strbui.append(click.getItem_ids());
					if (i < list.size() - 2) {
						strbui.append(",");
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put("rid", newsClick.getRid());
			values.put("cid", newsClick.getCid());
			values.put("item_ids", strbui.toString());
			ret = db.insert("", null, values);

		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 删除补丁包更新信息
	 */
	public long deletePatch() {
		// Clears all stored patch rows. A later getPatchInfo then returns null until savePatch
		// runs again.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_patchinfo", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * Inserts a new row on every call, without replacing the old one. The two flags are stored as
	 * the text "true" or "false" through String.valueOf, and getPatchInfo turns them back with
	 * Boolean.parseBoolean.
	 */
	public long savePatch(PatchInfo info) {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("pid", info.pid);
			values.put("app_v", info.app_v);
			values.put("patch_v", info.patch_v);
			values.put("patch_url", info.patch_url);
			values.put("isDownLoad", String.valueOf(info.isDownLoad));
			values.put("isUpdate", String.valueOf(info.isUpdate));
			ret = db.insert("chx_patchinfo", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 更新补丁包下载
	 */
	public long updatePatch(PatchInfo info) {

		// Rewrites only the download and update flags on rows whose patch_v equals info.patch_v.
		// It returns the number of rows changed, which is 0 when no stored version matches.
		SQLiteDatabase db = null;
		long ret = -1;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isDownLoad", String.valueOf(info.isDownLoad));
			values.put("isUpdate", String.valueOf(info.isUpdate));
			ret = db.update("chx_patchinfo", values, "patch_v =?", new String[] { info.patch_v });
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * Each row read overwrites info, so the last row the cursor yields wins. It returns null when
	 * the table is empty or the query fails.
	 */
	public PatchInfo getPatchInfo() {
		PatchInfo info = null;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			String sql = "select * from chx_patchinfo ";

			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				info = new PatchInfo();
				info.pid = cursor.getString(cursor.getColumnIndex("pid"));
				info.patch_v = cursor.getString(cursor.getColumnIndex("patch_v"));
				info.patch_url = cursor.getString(cursor.getColumnIndex("patch_url"));
				info.app_v = cursor.getString(cursor.getColumnIndex("app_v"));
				// Boolean.parseBoolean yields true only for the text "true", ignoring case. Any
				// other value, including null, reads as false.
				info.isDownLoad = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isDownLoad")));
				info.isUpdate = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isUpdate")));

			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return info;
	}

	/**
	 * @Description 保存服务器配置
	 */
	public long saveServerConf(ServerConf conf) {
		// Appends a configuration row. The stored row's pid is what updateServerConf later matches
		// on to change it in place.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("pid", conf.pid);
			values.put("logoUrl", conf.logoUrl);
			values.put("splashUrl", conf.splashUrl);
			values.put("channel_version", conf.channel_version);
			values.put("spBTime", conf.spBTime);
			values.put("spETime", conf.spETime);
			ret = db.insert("chx_serverconf", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 更新服务器配置
	 */
	public long updateServerConf(ServerConf conf) {
		// Matches rows by conf.pid and rewrites the other five columns, leaving pid itself
		// unchanged. It returns the number of rows updated, which is 0 if no row has that pid.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("logoUrl", conf.logoUrl);
			values.put("splashUrl", conf.splashUrl);
			values.put("channel_version", conf.channel_version);
			values.put("spBTime", conf.spBTime);
			values.put("spETime", conf.spETime);
			ret = db.update("chx_serverconf", values, "pid =?", new String[] { conf.pid });
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 获取服务器配置
	 */
	public ServerConf getServerConf() {
		// Stays null unless at least one row is read. With several rows, each overwrites conf and
		// the last one the cursor yields is returned.
		ServerConf conf = null;

		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			String sql = "select * from chx_serverconf ";

			Cursor cursor = db.rawQuery(sql, null);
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
			cursor = null;
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return conf;
	}

	/**
	 * 保存查询的新闻信息
	 */
	public long saveNewsResponseBody(String rid, int cid, String responseBody) {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			// Trims the channel's cache before inserting. deletedNewsBody keeps at most 7 rows for
			// cid, then one more is added, so a channel holds at most 8 rows after this call. For
			// example, 10 stored rows lose 3, then the insert brings the count to 8. A cid of 0
			// makes the trim clear the whole table.
			deletedNewsBody(cid);

			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rid", rid);
			values.put("cid", cid);
			values.put("responseBody", responseBody);
			ret = db.insert("NewsCell_Body", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 本地查询新闻数据，最新的在前，无记录时返回null
	 */
	public List<NewsCellSave> findNewsBodys(int cid) {
		// Returns null both when the channel has no stored bodies and when the query throws.
		// Otherwise the list is non-empty.
		List<NewsCellSave> list = null;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			String sql = "select * from NewsCell_Body where cid=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cid) });
			list = new ArrayList<NewsCellSave>();
			/**
			 * 读取保存的新闻请求body
			 */
			while (cursor.moveToNext()) {

				String rid = cursor.getString(cursor.getColumnIndex("rid"));
				String responseBody = cursor.getString(cursor.getColumnIndex("responseBody"));
				int ncid = cursor.getInt(cursor.getColumnIndex("cid"));
				// Inserting at index 0 reverses the cursor's row order, so the row the cursor
				// yields last comes first. deletedNewsBody depends on this order when it removes
				// from index 7 onward.
				list.add(0, new NewsCellSave(rid, ncid, responseBody));

			}
			cursor.close();
			int size = list.size();
			if (size > 0) {
				return list;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return null;
	}

	/**
	 * @Description 删除新闻数据，cid为0时全部删除，否则只保留最新的7条
	 */
	public long deletedNewsBody(int cid) {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			// A cid of 0 is the wipe-all case and removes every cached body for all channels.
			if (cid == 0) {
				db = mSQLHelp.getReadableDatabase();
				ret = db.delete("NewsCell_Body", null, null);
			} else {
				// findNewsBodys opens and closes its own handle before a writable one is taken
				// here. That writable handle is opened only when more than 7 rows exist.
				List<NewsCellSave> list = findNewsBodys(cid);
				if (list != null && list.size() > 7) {
					db = mSQLHelp.getWritableDatabase();
					// Walks from the end of the list down to index 7, so indices 0 to 6 are kept.
					// For example, 9 rows mean indices 8 and 7 are removed. The delete matches on
					// rid alone, so it removes every row carrying that rid in any channel.
					for (int i = list.size() - 1; i >= 7; i--) {
						NewsCellSave sa = list.get(i);
						ret += db.delete("NewsCell_Body", "rid=?", new String[] { sa.rid });
					}

				}
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 删除服务器配置
	 */
	public long deleteServerConf() {
		// Clears every server configuration row. getServerConf then returns null until a new row
		// is saved.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_serverconf", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 保存触达记录转换的反馈信息字段
	 */
	public long saveClids(FeedbackClids clids) {
		// Appends a row on each call. Unlike most writers here, it prints the stack trace of a
		// failure before returning -1.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rid", clids.rid);
			values.put("cid", clids.cid);
			values.put("item_ids", clids.item_ids);
			ret = db.insert("chx_clids", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 更新触达记录转换的反馈信息字段
	 */
	public long updateClids(FeedbackClids clids) {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("item_ids", clids.item_ids);
			// Matches on cid alone, so every row for that cid gets the new item_ids, whatever its
			// rid.
			ret = db.update("chx_clids", values, "cid =?", new String[] { clids.cid });
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 根据cid和rid查询记录
	 */
	public FeedbackClids getClidsByCid(String cid, String rid) {
		// Looks up by both cid and rid. If several rows match, the last one read is returned, and
		// it returns null when none match.
		SQLiteDatabase db = null;
		FeedbackClids clids = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_clids").append(" where cid = ?  and rid = ? ");
			Cursor cursor = db.rawQuery(strBui.toString(), new String[] { cid, rid });
			while (cursor.moveToNext()) {
				clids = new FeedbackClids();
				clids.rid = cursor.getString(cursor.getColumnIndex("rid"));
				clids.cid = cursor.getString(cursor.getColumnIndex("cid"));
				clids.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));

			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return clids;
	}

	/**
	 * @Description 查询触达记录转换的反馈信息字段
	 */
	public List<FeedbackClids> getClids() {
		List<FeedbackClids> feedbackClids = new ArrayList<FeedbackClids>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			// Grouping by cid gives one row per channel. SQLite fills rid and item_ids from a
			// single row of each group rather than combining them.
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_clids").append(" group by cid ");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				FeedbackClids clids = new FeedbackClids();
				clids.rid = cursor.getString(cursor.getColumnIndex("rid"));
				clids.cid = cursor.getString(cursor.getColumnIndex("cid"));
				clids.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
				feedbackClids.add(clids);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackClids;
	}

	/**
	 * Removes all rows from chx_clids and returns the count deleted, or -1 on failure.
	 */
	public long deleteClid() {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_clids", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 保存曝光点字段
	 */
	public long saveShowId(FeedbackShowIds showIds) {
		// Appends one exposure row holding rid, cid and item_ids as given.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rid", showIds.rid);
			values.put("cid", showIds.cid);
			values.put("item_ids", showIds.item_ids);
			ret = db.insert("chx_showids", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询曝光点字段
	 */
	public List<FeedbackShowIds> getShowIds() {
		// Returns every stored exposure row in cursor order. The list is empty when there are none
		// or when the query fails.
		List<FeedbackShowIds> feedbackClids = new ArrayList<FeedbackShowIds>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_showids");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				FeedbackShowIds showIds = new FeedbackShowIds();
				showIds.rid = cursor.getString(cursor.getColumnIndex("rid"));
				showIds.cid = cursor.getString(cursor.getColumnIndex("cid"));
				showIds.item_ids = cursor.getString(cursor.getColumnIndex("item_ids"));
				feedbackClids.add(showIds);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackClids;
	}

	/**
	 * @Description 删除曝光点字段
	 */
	public long deleteShowIds() {
		// Removes all exposure rows at once and returns the number deleted.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_showids", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 保存触达记录反馈
	 */
	public long saveReqIds(FeedbackReqIds reqIds) {
		// The begin and end times are stored as the text of their long values. getReqIds reads
		// them back with getLong, relying on SQLite to convert numeric text.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rid", reqIds.rid);
			values.put("status", reqIds.status);
			values.put("msg", reqIds.msg);
			values.put("begin_time", String.valueOf(reqIds.beginTime));
			values.put("end_time", String.valueOf(reqIds.endTime));
			values.put("url", reqIds.url);
			values.put("delta_time", reqIds.delta_time);
			ret = db.insert("chx_reqids", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询触达记录反馈
	 */
	public List<FeedbackReqIds> getReqIds() {
		// Maps every chx_reqids row, including both time columns, into FeedbackReqIds.
		List<FeedbackReqIds> feedbackClids = new ArrayList<FeedbackReqIds>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_reqids");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				FeedbackReqIds reqIds = new FeedbackReqIds();
				reqIds.rid = cursor.getString(cursor.getColumnIndex("rid"));
				reqIds.status = cursor.getString(cursor.getColumnIndex("status"));
				reqIds.msg = cursor.getString(cursor.getColumnIndex("msg"));
				reqIds.beginTime = cursor.getLong(cursor.getColumnIndex("begin_time"));
				reqIds.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
				reqIds.url = cursor.getString(cursor.getColumnIndex("url"));
				reqIds.delta_time = cursor.getString(cursor.getColumnIndex("delta_time"));
				feedbackClids.add(reqIds);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackClids;
	}

	/**
	 * @Description 查询触达记录反馈
	 */
	public List<FeedbackReq> getFeedbackReqs() {
		// Reads the same chx_reqids rows as getReqIds but maps them into FeedbackReq, leaving out
		// begin_time and end_time.
		List<FeedbackReq> feedbackClids = new ArrayList<FeedbackReq>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_reqids");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				FeedbackReq reqIds = new FeedbackReq();
				reqIds.rid = cursor.getString(cursor.getColumnIndex("rid"));
				reqIds.status = cursor.getString(cursor.getColumnIndex("status"));
				reqIds.msg = cursor.getString(cursor.getColumnIndex("msg"));
				reqIds.url = cursor.getString(cursor.getColumnIndex("url"));
				reqIds.delta_time = cursor.getString(cursor.getColumnIndex("delta_time"));
				feedbackClids.add(reqIds);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackClids;
	}

	/**
	 * @Description 删除触达记录反馈
	 */
	public long deleteReqIds() {
		// Clears the table behind both getReqIds and getFeedbackReqs, so both return empty lists
		// afterwards.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_reqids", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 保存功能触发字段
	 */
	public long saveFunIds(String item_ids) {
		// Stores the given string unchanged as one row per call. Splitting a combined id string is
		// left to the caller.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("fun_ids", item_ids);
			ret = db.insert("chx_funids", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询功能触发字段
	 */
	public List<String> getFunIds() {
		// Returns each stored fun_ids string as a separate element in cursor order.
		List<String> feedbackFunIds = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_funids");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				String ids = cursor.getString(cursor.getColumnIndex("fun_ids"));
				feedbackFunIds.add(ids);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackFunIds;
	}

	/**
	 * @Description 删除功能触发字段
	 */
	public long deleteFunIds() {
		// Clears every stored function-trigger row and returns the count removed.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_funids", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * 保存闪退时日志
	 * 
	 * @param id
	 * @param logs
	 */
	public long saveCrashInfo(String id, String logs) {
		// The id goes into the pid column and the log text into msg. Only msg is returned by
		// getCrashInfos.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("pid", id);
			values.put("msg", logs);
			ret = db.insert("chx_crash_info", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询闪退日志
	 */
	public List<String> getCrashInfos() {
		// Returns only the msg column of each crash row, so the ids saved with them are not
		// included.
		List<String> feedbackMsgs = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select msg from ").append("chx_crash_info");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				String ids = cursor.getString(cursor.getColumnIndex("msg"));
				feedbackMsgs.add(ids);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return feedbackMsgs;
	}

	/**
	 * @Description 删除闪退日志
	 */
	public long deleteCrashInfo() {
		// Clears all crash rows and returns the number deleted, or -1 on failure.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_crash_info", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 保存服务器错误
	 */
	public long saveServerError(FeedbackServerError serverError) {
		// Appends one error row holding rid, cid and msg as given.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rid", serverError.rid);
			values.put("cid", serverError.cid);
			values.put("msg", serverError.msg);
			ret = db.insert("chx_serverErrors", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * @Description 查询服务器错误
	 */
	public List<FeedbackServerError> getServerErrors() {
		// Returns every stored server error in cursor order. The list is empty when there are none
		// or when the query fails.
		List<FeedbackServerError> serverErrors = new ArrayList<FeedbackServerError>();
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			StringBuilder strBui = new StringBuilder(" select * from ").append("chx_serverErrors");
			Cursor cursor = db.rawQuery(strBui.toString(), null);
			while (cursor.moveToNext()) {
				FeedbackServerError errors = new FeedbackServerError();
				errors.rid = cursor.getString(cursor.getColumnIndex("rid"));
				errors.cid = cursor.getString(cursor.getColumnIndex("cid"));
				errors.msg = cursor.getString(cursor.getColumnIndex("msg"));
				serverErrors.add(errors);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return serverErrors;
	}

	/**
	 * @Description 删除服务器错误
	 */
	public long deleteServerErrors() {
		// Clears all server error rows and returns the count removed.
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = mSQLHelp.getReadableDatabase();
			ret = db.delete("chx_serverErrors", null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ret;
	}

	/**
	 * Closes the shared helper and sets the static field to null, so the next DbHelper constructor
	 * creates a fresh DbManagement.
	 */
	public void close() {
		mSQLHelp.close();
		mSQLHelp = null;
	}

}
