/*
 * Stores the city list used for region selection on the quote pages, in the xUtils database from
 * BaseApplication.daoConfig, and in practice treats the city code as the key. replaceAll reloads
 * the table from a given list, and name lookups match with SQL LIKE. A recent-cities list is kept
 * by flagging rows with isLatelyClick and clickTime. findRecentCities falls back to the located
 * city, or to Beijing, when no row is flagged. markRecentlyClicked builds on it and cuts the
 * flagged set to three when a new city is added. Errors are printed and swallowed, so lookups
 * return null or empty results.
 */
package com.dm.asura.qcxdr.db.dbDao.quote;

import android.content.Context;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.BaseModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.location.LocationModel;
import com.dm.asura.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

/**
 * 行情首页地区选择dao
 *
 */
public class LocationCityDao {
    /**
     * <pre>
     *     更新所有记录
     * </pre>
     *
     * @param models
     */
    public static void replaceAll(List<LocationCityModel> models) {
        // Null or empty input leaves the table as it is; any other input clears it first.
        if (models == null || models.size() <= 0) {
            return;
        }

        deleteAll();

        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (LocationCityModel model : models) {
                // Skips "不限" entries and entries with a blank name or code. The table was just
                // cleared, so existsByCode only sees rows saved earlier in this loop, and the
                // first of several entries with the same code wins. Each saved row gets a new
                // random lid.
                if (!model.name.equals("不限") && !StringUtils.isEmpty(model.name)
                        && !StringUtils.isEmpty(model.code) && !existsByCode(model.code)) {
                    model.lid = UUID.randomUUID().toString();

                    db.saveOrUpdate(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     通过code来确定是否存在记录了
     * </pre>
     *
     * @param code
     */
    public static boolean existsByCode(String code) {
        try {
            DbManager db = x.getDb(BaseApplication.daoConfig);

            // Looks for an exact code match. A query error is reported as not existing.
            LocationCityModel model = db.selector(LocationCityModel.class).where("code", "=",
                    code).findFirst();

            return model != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * <pre>
     *     删除全部
     * </pre>
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(LocationCityModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     查找全部
     * </pre>
     */
    public static List<LocationCityModel> findAll() {
        List<LocationCityModel> models = null;
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            models = db.selector(LocationCityModel.class).where("name", "!=", "")
                    .where("name", "!=", " ").and("code", "!=", "")
                    .findAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * <pre>
     *     查找北京
     * </pre>
     */
    public static LocationCityModel findBeijing() {
        LocationCityModel model = findByName("北京");
        return model;
    }

    /**
     * <pre>
     *     匹配地址
     * </pre>
     *
     * @param name 名称
     */
    public static LocationCityModel findByName(String name) {
        LocationCityModel model = null;
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // A % on both sides makes this a substring match, and the first matching row is
            // returned. For example, "北京" matches any name containing it. A % or _ inside name
            // also acts as a wildcard.
            model = db.selector(LocationCityModel.class).where("name", "LIKE", "%" + name +
                    "%").findFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * <pre>
     *     查找全部的主要城市
     * </pre>
     */
    public static List<LocationCityModel> findMajorCities() {
        List<LocationCityModel> models = new ArrayList<LocationCityModel>();

        // Looks up nine fixed cities in this order, each by substring match. Cities not found are
        // skipped, so the list can be shorter.
        LocationCityModel beijingModel = findByName("北京");
        if (beijingModel != null) {
            models.add(beijingModel);
        }

        LocationCityModel tianJinModel = findByName("天津");
        if (tianJinModel != null) {
            models.add(tianJinModel);
        }

        LocationCityModel shangHaiModel = findByName("上海");
        if (shangHaiModel != null) {
            models.add(shangHaiModel);
        }

        LocationCityModel guangZhouModel = findByName("广州");
        if (guangZhouModel != null) {
            models.add(guangZhouModel);
        }

        LocationCityModel shenZhengModel = findByName("深圳");
        if (shenZhengModel != null) {
            models.add(shenZhengModel);
        }

        LocationCityModel wuHanModel = findByName("武汉");
        if (wuHanModel != null) {
            models.add(wuHanModel);
        }

        LocationCityModel nanJingModel = findByName("南京");
        if (nanJingModel != null) {
            models.add(nanJingModel);
        }

        LocationCityModel chongQingModel = findByName("重庆");
        if (chongQingModel != null) {
            models.add(chongQingModel);
        }

        LocationCityModel hangZhouModel = findByName("杭州");
        if (hangZhouModel != null) {
            models.add(hangZhouModel);
        }

        return models;
    }

    /**
     * <pre>
     *     查找全部最近的
     * </pre>
     */
    public static List<LocationCityModel> findRecentCities() {
        List<LocationCityModel> models = null;
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Returns the flagged rows, latest clickTime first; markRecentlyClicked relies on this
            // order.
            models = db.selector(LocationCityModel.class).where("isLatelyClick", "=",
                    BaseModel.StringY)
                    .orderBy("clickTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no row is flagged, the matched location city (or Beijing) is flagged, given a new
        // lid, saved and returned alone. If even Beijing is missing, the result is an empty list.
        if (models == null || models.size() == 0) {
            models = new ArrayList<LocationCityModel>();
            try {
                LocationModel locationModel = LocationModel.find();
                LocationCityModel model = matchLocation(locationModel);
                if (model != null) {
                    model.isLatelyClick = BaseModel.StringY;
                    model.clickTime = System.currentTimeMillis();
                    model.lid = UUID.randomUUID().toString();
                    db.saveOrUpdate(model);
                    models.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * <pre>
     *     标记被最近点击了
     * </pre>
     *
     * @param model 最近点击
     */
    public static void markRecentlyClicked(LocationCityModel model) {
        List<LocationCityModel> models = findRecentCities();

        if (models != null) {
            boolean isHad = false;
            //判断原来按地址集合中是否已经有了
            for (int i = 0; i < models.size(); i++) {
                // Cities are matched by code. A city already in the list only gets its clickTime
                // refreshed, so it sorts first next time.
                if (models.get(i).code.equals(model.code)) {
                    isHad = true;
                    //更改点击状态
                    models.get(i).clickTime = System.currentTimeMillis();
                    models.get(i).isLatelyClick = BaseModel.StringY;
                    break;
                }
            }

            if (!isHad) {
                // Indexes 0 and 1 are the two latest clicks, so everything from index 2 on is
                // unflagged. For example, recent list [A,B,C] plus a click on D: C gets clickTime
                // 0 and flag N, D is appended, and the flagged set becomes A,B,D.
                if (models.size() >= 3) {
                    for (int i = 2; i < models.size(); i++) {
                        models.get(i).clickTime = 0;
                        models.get(i).isLatelyClick = BaseModel.StringN;
                    }
                }

                //更改点击状态
                model.clickTime = System.currentTimeMillis();
                model.isLatelyClick = BaseModel.StringY;

                models.add(model);
            }
        } else {
            models = new ArrayList<>();

            //更改点击状态
            model.clickTime = System.currentTimeMillis();
            model.isLatelyClick = BaseModel.StringY;

            models.add(model);
        }

        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (LocationCityModel model1 : models) {
                // Each row is written by deleting every row with its code and then saving it. This
                // keeps one row per code and also writes back the rows that were unflagged.
                db.delete(LocationCityModel.class, WhereBuilder.b("code", "=", model1.code));
                db.saveOrUpdate(model1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     匹配定位
     * </pre>
     *
     * @param locationModel
     */
    public static LocationCityModel matchLocation(LocationModel locationModel) {
        // Beijing is looked up first as the fallback for a missing city or a failed match. It can
        // itself be null.
        LocationCityModel beijingModel = findBeijing();
        if (locationModel != null && !StringUtils.isEmpty(locationModel.city)) {
            // Cuts the city name at the first "市", for example "武汉市" becomes "武汉", before the
            // substring lookup. This changes the caller's locationModel.city.
            if (locationModel.city.indexOf("市") != -1) {
                locationModel.city = locationModel.city.substring(0, locationModel.city.indexOf
                        ("市"));
            }

            LocationCityModel model = findByName(locationModel.city);
            if (model != null) {
                return model;
            } else {
                return beijingModel;
            }
        } else {
            return beijingModel;
        }
    }

    /**
     * <pre>
     *     创建定位失败记录
     * </pre>
     */
    public static LocationCityModel createFailedLocation(Context context) {
        LocationCityModel model = new LocationCityModel();
        model.name = context.getString(R.string.lb_location_fail);
        // The model is not saved here; it carries only the localized failure label and this fixed
        // code.
        model.code = "1111111111";
        return model;
    }

    /**
     * <pre>
     *     搜索包含的记录
     * </pre>
     *
     * @param key
     */
    public static List<LocationCityModel> searchByName(String key) {
        List<LocationCityModel> reModels = new ArrayList<>();

        DbManager db;
        List<LocationCityModel> models = null;

        // An empty key returns an empty list without querying.
        if (!StringUtils.isEmpty(key)) {
            db = x.getDb(BaseApplication.daoConfig);
            try {
                models = db.selector(LocationCityModel.class).where("name", "LIKE", "%" + key +
                        "%").findAll();

                if (models != null && models.size() > 0) {
                    List<String> codes = new ArrayList<>();
                    for (LocationCityModel model : models) {
                        // Keeps the first row for each code and drops rows with an empty code, so
                        // a city stored more than once appears once.
                        if (!StringUtils.isEmpty(model.code) && !codes.contains(model.code)) {
                            reModels.add(model);
                            codes.add(model.code);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return reModels;
    }
}
