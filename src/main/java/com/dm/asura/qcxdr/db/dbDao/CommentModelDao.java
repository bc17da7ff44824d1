/*
 * Reads and writes CommentModel rows by pid in the xUtils database from BaseApplication.daoConfig.
 * Both methods swallow exceptions: the lookup then returns null, and the save leaves no trace of
 * failure.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.CommentModel;

import org.xutils.DbManager;
import org.xutils.x;

public class CommentModelDao {

	/**
	 * 查询评论
	 * @param pid
	 * @return
	 */
	public static CommentModel findWithPid(String pid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		CommentModel commentModel = null;
		try {
			commentModel = db.selector(CommentModel.class).where("pid", "=", pid).findFirst();
		} catch (Exception e) {
		}
		// Null both for no matching pid and for a failed query.
		return commentModel;
	}

	/**保存评论
	 * @param commentModel
	 */
	public static void saveComment(CommentModel commentModel){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			// Any failure, such as a constraint violation, is dropped silently.
			db.save(commentModel);
		} catch (Exception e) {
		}
	}
}
