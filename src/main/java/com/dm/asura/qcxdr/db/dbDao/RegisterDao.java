/*
 * Persists RegisterModel records through the shared xUtils DbManager, replacing by keyCode or
 * replacing the whole table. saveDatas clears all rows before saving the new list; save first
 * removes rows with the same keyCode and then writes the record, so each keyCode holds at most the
 * latest record. All exceptions are swallowed.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.register.RegisterModel;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

/**
 * 用户信息持久化
 */

public class RegisterDao {

    /**
     * 保存成功的注册数据
     *
     * @param datas
     */
    public static void saveDatas(List<RegisterModel> datas) {
        //先删除本地数据，再保存请求到的数据
        deleteAll();
        // deleteAll has already cleared the table, so a failed save in the loop leaves only the
        // records written before it.
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (RegisterModel data : datas) {
                db.saveOrUpdate(data);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 保存成功的注册数据
     *
     * @param data
     */
    public static void save(RegisterModel data) {
        // Deleting first means rows with this keyCode are replaced even if their primary key
        // differs from the new record's.
        deleteByKeyCode(data);
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.saveOrUpdate(data);
        } catch (Exception e) {

        }
    }

    /**
     * 根据keyCode删除对象
     */
    public static void deleteByKeyCode(RegisterModel data) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // A null data makes data.keyCode throw inside this try, so the call quietly does
            // nothing.
            db.delete(RegisterModel.class, WhereBuilder.b("keyCode", "=", data.keyCode));
        } catch (Exception e) {

        }
    }

    /**
     * 删除所有对象
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(RegisterModel.class);
        } catch (Exception e) {

        }
    }

    public static RegisterModel findByKeyCode(String keyCode) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        RegisterModel register = null;
        try {
            // Returns the first record for that keyCode, or null when none exists or the query
            // fails.
            register = db.selector(RegisterModel.class)
                    .where("keyCode", "=", keyCode)
                    .findFirst();
        } catch (Exception e) {

        }
        return register;
    }
}
