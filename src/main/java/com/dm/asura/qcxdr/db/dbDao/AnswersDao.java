/*
 * Replaces and reads the whole set of AnswerModel rows through the shared xUtils DbManager.
 * saveAll first empties the table and then writes the new list, so the stored set always mirrors
 * the last saved list. Exceptions are logged and not rethrown.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.ui.answers.model.AnswerModel;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;
import java.util.UUID;

public class AnswersDao {

    /**
     * 保存【答题领钱】对象
     *
     * @param answerModels
     */
    public static void saveAll(List<AnswerModel> answerModels) {
        //先删除本地数据，再保存请求到的数据
        deleteAll();
        // deleteAll has already run at this point, so if a save fails the table stays empty or
        // holds only part of the list.
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (AnswerModel answers : answerModels) {
                // Each record gets a fresh random UUID in lId, replacing whatever value it arrived
                // with, so rows from different calls never share that value.
                answers.lId = UUID.randomUUID().toString();
                db.saveOrUpdate(answers);
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 获取所有【答题领钱】对象
     *
     * @return
     */
    public static List<AnswerModel> findAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<AnswerModel> answerModels = null;
        try {
            // Returns null when the query throws, otherwise the list of saved rows.
            answerModels = db.selector(AnswerModel.class)
                    .findAll();
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return answerModels;
    }

    /**
     * 删除所有对象
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(AnswerModel.class);
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }


}
