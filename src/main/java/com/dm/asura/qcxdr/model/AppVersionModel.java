/*
 * Stores one app-update record in the AppVersionModel table through xUtils, and builds it from
 * JSON with Gson. save clears the table before inserting, so getApp's findFirst reads back the
 * most recent saved record. Each database method gets its DbManager from x.getDb with
 * BaseApplication.daoConfig, then prints and swallows any exception.
 */
package com.dm.asura.qcxdr.model;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

@Table(name = "AppVersionModel")
public class AppVersionModel implements Serializable{

    /**
     * Compare constraint_update against this constant to detect a forced update.
     */
    public static final int update_force = 1;

    /**
     * lid is the primary key column, so saving two records with the same lid targets one row.
     */
    @Column(name = "lid", isId = true)
    public String       lid;
    /** App version */
    @Column(name = "app_v")
    public String       app_v;
    /** URL to download the patch */
    @Column(name = "patch_url")
    public String       patch_url;
    /** Size of the patch to download */
    @Column(name = "patch_size")
    public String       patch_size;

    @Column(name = "description")
    public String       description;
    /** Indicates whether users have constraint_update, 1.强制升级0.非强制升级*/
    @Column(name = "constraint_update")
    public int          constraint_update;

    public String getApp_v() {
        return app_v;
    }

    public void setApp_v(String app_v) {
        this.app_v = app_v;
    }

    public String getPatch_url() {
        return patch_url;
    }

    public void setPatch_url(String patch_url) {
        this.patch_url = patch_url;
    }

    public String getPatch_size() {
        return patch_size;
    }

    public void setPatch_size(String patch_size) {
        this.patch_size = patch_size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getConstraint_update() {
        return constraint_update;
    }

    public void setConstraint_update(int constraint_update) {
        this.constraint_update = constraint_update;
    }

    /**
     * Gson fills fields by name, so JSON keys that are missing leave strings null and
     * constraint_update at 0, which is not update_force.
     */
    public static AppVersionModel fromJson(String json) {
        return new Gson().fromJson(json, AppVersionModel.class);
    }

    /**
     * Returns null if the query throws, and the caller gets no other sign of the failure.
     */
    public static AppVersionModel getApp(){
        DbManager db = x.getDb(BaseApplication.daoConfig);
        AppVersionModel appVersionModel = null;
        try {
            appVersionModel = db.selector(AppVersionModel.class).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return appVersionModel;
    }

    public static void save(AppVersionModel appVersionModel) {
        // Deleting first keeps at most one row in the table; if db.save then throws, the table is
        // left empty.
        AppVersionModel.delete(appVersionModel);
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.save(appVersionModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void delete(AppVersionModel appVersionModel){
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Removes every row of the AppVersionModel table.
            db.delete(AppVersionModel.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
