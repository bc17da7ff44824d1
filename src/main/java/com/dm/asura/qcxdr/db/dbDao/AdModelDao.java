/*
 * Stores and queries AdModel rows in the xUtils database configured by BaseApplication.daoConfig.
 * Each method fetches the DbManager itself, and every database call swallows its exception,
 * leaving null or no change. adTimeIsEnable is pure logic that checks the model's start and end
 * bounds against the current time.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.qcxdr.utils.StringUtil;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class AdModelDao {

    /**
     * 插入数据
     */
    public static void save(List<AdModel> adList) {
        // Models are saved one by one without a transaction. If one fails, the loop stops and
        // earlier rows stay saved; a null list throws inside the try and is only logged.
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (AdModel model : adList) {
                db.save(model);
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 根据keyCode删除数据
     */
    public static void deleteWithKeycode(String keycode) {
        DbManager db = x.getDb(BaseApplication.daoConfig);

        try {
            // Any failure is dropped silently, so the caller cannot tell whether rows were
            // removed.
            db.delete(AdModel.class, WhereBuilder.b("keyCode", "=", keycode));
        } catch (Exception e) {

        }

    }

    /**
     * select * from AdModel where keyCode = keyCode
     */
    public static AdModel findKeycode(String keycode) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        AdModel adModel = null;
        try {
            // Returns the first match, or null when there is no match or the query throws.
            adModel = db.selector(AdModel.class).where("keyCode", "=", keycode).findFirst();

        } catch (Exception e) {
        }
        return adModel;
    }

    /**
     * findKeycodeAndColumnId
     */
    public static List<AdModel> findKeycodeAndColumnId(String keycode, int columnId) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<AdModel> adModel = null;
        try {
            // Returns null when the query throws.
            adModel = db.selector(AdModel.class).where("keyCode", "=", keycode).and("columnId", "=", columnId).findAll();

        } catch (Exception e) {
        }
        return adModel;
    }

    /**
     * 删除所有
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(AdModel.class);
        } catch (Exception e) {
        }
    }

    /**
     * 判断广告是否在活动时间内
     */
    public static boolean adTimeIsEnable(AdModel adModel) {
        // Both bounds are inclusive: with start_Time "100" and end_Time "200", a current time of
        // 200 gives true and 201 gives false. A non-numeric bound makes Long.parseLong throw
        // NumberFormatException out of this method.
        boolean isEnable = false;
        if (adModel != null) {
            String startTime = adModel.start_Time;
            String endTime = adModel.end_Time;

            if (!StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endTime)) {
                long nowTime = DateUtil.getSysTimeSecond();
                if (Long.parseLong(startTime) <= nowTime && nowTime <= Long.parseLong(endTime)) {// 在活动时间
                    isEnable = true;
                }
            }
        }
        return isEnable;
    }
}
