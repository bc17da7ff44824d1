/*
 * Stores ChxRecoid rows and reads back the recoid strings for one channel id through the shared
 * xUtils DbManager. Errors are swallowed, so a failed save is silent and a failed read returns
 * null.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.ChannelDbHelper;
import com.dm.asura.qcxdr.model.ChxRecoid;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class ChxRecoidDao {

	/**
	 * 保存recoid
	 * @param chxRecoid
	 */
	public static void save(ChxRecoid chxRecoid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			// saveOrUpdate writes a new row or replaces the row that has the same key.
			db.saveOrUpdate(chxRecoid);
		} catch (Exception e) {
		}
	}



	/**
	 * 根据cid查找recoid
	 * @param cid
	 * @return
	 */
	public static List<String> findRecoidIdsByCid(int cid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<String> strings = null;
		try {
			List<ChxRecoid> chxRecoids = db.selector(ChxRecoid.class)
					.where(ChannelDbHelper.CID,"=",cid).orderBy(ChannelDbHelper.POS, true)
					.findAll();
			// With no matching rows the method returns null, not an empty list, so callers must
			// check for null.
			if(chxRecoids != null && chxRecoids.size() > 0 ){
				strings = new ArrayList<>();
				for(ChxRecoid chxRecoid : chxRecoids){
					strings.add(chxRecoid.recoid);
				}
			}
		} catch (Exception e) {
		}
		return strings;
	}
}
