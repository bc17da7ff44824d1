/*
 * Reads and writes CommentModel rows keyed by pid through the shared xUtils DbManager. Both
 * methods swallow exceptions.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.CommentModel;

import org.xutils.DbManager;
import org.xutils.x;

public class CommentDao {
	
	public static CommentModel findByPid(String pid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		CommentModel comment = null;
		try {
			// Returns the first row for that pid, or null when there is none or the query throws.
			comment = db.selector(CommentModel.class)
				.where("pid", "=", pid)
				.findFirst();
		} catch (Exception e) {
			
		}
		return comment;
	}
	
	
	public static void save(CommentModel comment){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try{
			// A failure leaves no trace: no log and no exception reach the caller.
			db.saveOrUpdate(comment);
		}catch (Exception e) {
		
		}
	}
	
}
