/*
 * Stores and reads ad records (AdModel) through xUtils' DbManager, always built from
 * BaseApplication.daoConfig, and filters them by keyCode and optionally by columnId. Writes and
 * queries catch every exception, so a failure shows up only as a missing row, a null result or a
 * log line. isActive does not touch the database and checks an ad's start and end times against
 * the current clock.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.utils.StringUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

public class AdDao {

    /**
     * 保存【开屏广告】对象
     *
     * @param ads
     */
    public static void saveAll(List<AdModel> ads) {
        // Only one try surrounds the loop, so the first failing save stops the rest of the list
        // and the ads already saved stay written.
        DbManager db = x.getDb(BaseApplication.daoConfig);

        try {
            for (AdModel ad : ads) {
                db.saveOrUpdate(ad);
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 根据keyCode，删除【开屏广告】对象
     *
     * @param keyCode
     */
    public static void deleteByKeyCode(String keyCode) {
        DbManager db = x.getDb(BaseApplication.daoConfig);

        try {
            // Removes every row whose keyCode equals the argument; errors are swallowed, so
            // callers cannot tell a failed delete from a successful one.
            db.delete(AdModel.class, WhereBuilder.b("keyCode", "=", keyCode));
        } catch (Exception e) {

        }
    }



    /**
     * 根据keyCode，获取【开屏广告】对象
     *
     * @param keyCode
     * @return
     */
    public static AdModel findByKeyCode(String keyCode) {
        DbManager db = x.getDb(BaseApplication.daoConfig);

        AdModel ad = null;
        try {
            // Returns the first match or null; null also comes back when the query throws.
            ad = db.selector(AdModel.class)
                    .where("keyCode", "=", keyCode)
                    .findFirst();
        } catch (Exception e) {

        }

        return ad;
    }

    /**
     * 根据keyCode, 和栏目ID获取 ，获取【信息流广告】对象
     *
     * @param keyCode
     * @return
     */
    public static List<AdModel> findByKeyCodeAndColumnId(String keyCode,int columnId) {
        DbManager db = x.getDb(BaseApplication.daoConfig);

        List<AdModel> ad = null;
        try {
            // Both conditions must hold; the result is a list or null, null meaning either no rows
            // or a failed query.
            ad = db.selector(AdModel.class)
                    .where("keyCode", "=", keyCode)
                    .and("columnId","=",columnId)
                    .findAll();
        } catch (Exception e) {

        }

        return ad;
    }

    /**
     * 删除所有对象
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // With no condition, this clears the whole AdModel table.
            db.delete(AdModel.class);
        } catch (Exception e) {

        }
    }

    /**
     * 判断广告是否已经失效 ,true 有效，false 无效
     *
     * @return
     */
    public static boolean isActive(AdModel adModel) {
        boolean bRet = false;
        if( adModel != null) {
            String startTime = adModel.start_Time;
            String endTime = adModel.end_Time;
            // Both times must be non-empty strings of epoch milliseconds; a missing one leaves
            // bRet false, and a non-numeric one makes parseLong throw NumberFormatException, which
            // this method does not catch.
            if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                long times = System.currentTimeMillis();
                // Both bounds are inclusive: with start 1000, end 2000 and a clock of 1500 or
                // exactly 2000 the ad is active, while at 2500 it is not.
                if(Long.parseLong(startTime) <= times && times <= Long.parseLong(endTime)){
                    bRet = true;
                }
            }
        }
        return bRet;
    }
}
