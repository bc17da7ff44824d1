/*
 * Saves and reads ChxChannels rows through the shared xUtils DbManager. findAll supplies five
 * built-in channels when the table is empty, but returns null when the query itself fails.
 * deleteAll only deletes when findAll returned a list, that is when the query succeeded.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.ChxChannels;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChxChannelsDao {

	//manager
	public static void saveAll(List<ChxChannels> channels){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		for(ChxChannels channel : channels){
			try {
				// Failures are logged one channel at a time, so the remaining channels are still
				// saved.
				db.saveOrUpdate(channel);
			} catch (Exception e) {
				Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
			}
		}
	}

	//查询所有
	public static List<ChxChannels> findAll(){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<ChxChannels> channels = null;
		try {
			channels = db.selector(ChxChannels.class)
					.findAll();

			// Unlike BBSChannelsDao, this fallback sits inside the try; each default gets a new
			// random UUID as its first argument, so repeated calls produce different identifiers,
			// and the last argument runs from 1 to 5.
			if(channels == null || channels.size() ==0){
				channels = new ArrayList<ChxChannels>();
				channels.add(new ChxChannels(UUID.randomUUID().toString() ,"推荐",101,1));
				channels.add(new ChxChannels(UUID.randomUUID().toString() ,"资讯",201,2));
				channels.add(new ChxChannels(UUID.randomUUID().toString() ,"视频",111,3));
				channels.add(new ChxChannels(UUID.randomUUID().toString() ,"用车",203,4));
				channels.add(new ChxChannels(UUID.randomUUID().toString() ,"豪车汇",207,5));
			}
		} catch (Exception e) {
			Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
			// A failed query gives null rather than the defaults.
			channels = null;
		}
		return channels;
	}
	//删除所有
	public static void deleteAll(){
		List<ChxChannels> channels = findAll();
		if( channels != null){
			DbManager db = x.getDb(BaseApplication.daoConfig);
			try {
				// Same url condition as in BBSChannelsDao: only rows whose url holds a value other
				// than the text "null" are removed.
				db.delete(ChxChannels.class, WhereBuilder.b("url","!=" , "null"));
			} catch (Exception e) {

			}
		}
	}
}
