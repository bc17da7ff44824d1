/*
 * Saves and reads BBS channel rows through the shared xUtils DbManager. findAll falls back to five
 * built-in channels whenever the table is empty or cannot be read, so it never returns null.
 * deleteAll relies on that fallback and then removes rows by a condition on the url column.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.ChannelDbHelper;
import com.dm.asura.qcxdr.model.BBSChannels;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class BBSChannelsDao {

		//manager
		public static void saveAll(List<BBSChannels> channels){
			DbManager db = x.getDb(BaseApplication.daoConfig);
			// Each save has its own try, so one failing channel is logged and the loop goes on
			// with the next.
			for(BBSChannels channel : channels){
				try {
					db.saveOrUpdate(channel);
				} catch (Exception e) {
					Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
				}
			}
		}
		
		//根据category查询
		public static BBSChannels findByCategoryId(String category_id){
			DbManager db = x.getDb(BaseApplication.daoConfig);
			BBSChannels channel = null;
			try {
				// Matches on the categoryid column named in ChannelDbHelper; the result is null
				// when no row matches or the query fails.
				channel = db.selector(BBSChannels.class)
						.where(ChannelDbHelper.CATEGORY_ID, "=", category_id)
						.findFirst();
			} catch (Exception e) {
			}
			return channel;
		}
		
		//查询所有
		public static List<BBSChannels> findAll(){
			DbManager db = x.getDb(BaseApplication.daoConfig);
			List<BBSChannels> channels = null;
			try {
				channels = db.selector(BBSChannels.class)
						.findAll();
			} catch (Exception e) {
				Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
			}

			// The fallback sits outside the try, so it covers both an empty table and a failed
			// query; the five defaults live only in memory and are not written back.
			if(channels == null || channels.size() ==0){
				channels = new ArrayList<BBSChannels>();
				channels.add(new BBSChannels("10001" ,1,"社区精选"));
				channels.add(new BBSChannels("20001" ,1,"用车交流"));
				channels.add(new BBSChannels("20002" ,1,"买车问答"));
				channels.add(new BBSChannels("20003" ,1,"改装区"));
				channels.add(new BBSChannels("20004" ,1,"口碑区"));
			}

			return channels;
		}
		//删除所有
		public static void deleteAll(){
			List<BBSChannels> channels = findAll();
			// findAll never returns null, so this branch always runs.
			if( channels != null){
				DbManager db = x.getDb(BaseApplication.daoConfig);
				try {
					// The condition compares url with the text "null"; under SQL rules a row whose
					// url is actually NULL does not satisfy != and is not deleted.
					db.delete(BBSChannels.class, WhereBuilder.b("url","!=" , "null"));
				} catch (Exception e) {
				
				}
			}
		}
}
