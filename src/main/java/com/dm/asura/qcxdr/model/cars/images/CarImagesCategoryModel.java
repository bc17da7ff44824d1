/*
 * Holds the list of image categories, each a display name and a code, persisted in a local xUtils
 * table keyed by code. findAll reads the stored list and falls back to four built-in entries when
 * the table is empty or unreadable, so callers always receive a non-null list. saveDatas replaces
 * the whole table through deleteAll. defaultList offers a separate built-in set that differs from
 * the findAll fallback in its last entry.
 */
package com.dm.asura.qcxdr.model.cars.images;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

@Table(name = "CarImagesCategoryModel")
public class CarImagesCategoryModel implements Serializable {

    @Column(name = "name")
    public String name;
    @Column(name = "code", isId = true)
    public String code;

    public CarImagesCategoryModel() {
    }

    public CarImagesCategoryModel(String name, String code) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Builds a new list on every call with appearance, interior, space and seats, in that order,
     * without reading the database.
     */
    public static List<CarImagesCategoryModel> defaultList() {
        List<CarImagesCategoryModel> categoryModels = new ArrayList<>();
        CarImagesCategoryModel model1 = new CarImagesCategoryModel();
        model1.name = "外观";
        model1.code = "appearance";
        categoryModels.add(model1);
        CarImagesCategoryModel model3 = new CarImagesCategoryModel();
        model3.name = "内饰";
        model3.code = "interior";
        categoryModels.add(model3);
        CarImagesCategoryModel model5 = new CarImagesCategoryModel();
        model5.name = "空间";
        model5.code = "space";
        categoryModels.add(model5);
        CarImagesCategoryModel model6 = new CarImagesCategoryModel();
        model6.name = "座椅";
        model6.code = "seats";
        categoryModels.add(model6);
        return categoryModels;

    }

    public static CarImagesCategoryModel fromJson(String json) {
        return new Gson().fromJson(json, CarImagesCategoryModel.class);
    }

    public static List<CarImagesCategoryModel> findAll() {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        List<CarImagesCategoryModel> datas = null;
        try {
            datas = dbManager.selector(CarImagesCategoryModel.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both on an empty table and on a failed query, whose exception leaves datas null;
        // this fallback ends with figure rather than seats and is not written back.
        if (null == datas || datas.size() == 0) {
            datas = new ArrayList<>();
            CarImagesCategoryModel model0 = new CarImagesCategoryModel("外观", "appearance");
            CarImagesCategoryModel model1 = new CarImagesCategoryModel("内饰", "interior");
            CarImagesCategoryModel model2 = new CarImagesCategoryModel("空间", "space");
            CarImagesCategoryModel model3 = new CarImagesCategoryModel("图解", "figure");
            datas.add(model0);
            datas.add(model1);
            datas.add(model2);
            datas.add(model3);
        }
        return datas;
    }


    public static void saveDatas(List<CarImagesCategoryModel> datas) {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            // deleteAll catches its own errors, so saving continues even if clearing failed. An
            // exception mid-loop stops the remaining saves and keeps only the entries saved before
            // it, and a null list leaves the table cleared.
            deleteAll();
            for (CarImagesCategoryModel data : datas) {
                dbManager.saveOrUpdate(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll() {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            dbManager.delete(CarImagesCategoryModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
