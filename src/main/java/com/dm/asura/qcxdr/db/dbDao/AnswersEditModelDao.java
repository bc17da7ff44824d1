/*
 * Keeps the stored list of AnswersEditModel rows as a whole in the xUtils database from
 * BaseApplication.daoConfig. save clears the table first, gives every model a new random lId and
 * inserts it; findAll reads everything back. Exceptions are logged, not thrown.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.ui.answers.model.AnswersEditModel;

import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.x;

public class AnswersEditModelDao {
    /**
     * 插入数据
     */
    public static void save(List<AnswersEditModel> adList) {
        // Runs before the loop, so even a null or failing list leaves the table empty.
        deleteAll();
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (AnswersEditModel model : adList) {
                // Overwrites each caller's lId with a fresh UUID, so keys never repeat across
                // saves.
                model.lId = UUID.randomUUID().toString();
                db.save(model);
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * findAll
     */
    public static List<AnswersEditModel> findAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<AnswersEditModel> adList = null;
        try {
            adList = db.selector(AnswersEditModel.class).findAll();
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        // Null when the query throws.
        return adList;
    }

    /**
     * 删除所有
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(AnswersEditModel.class);
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }
}
