/*
 * Records a patch for an app version as an xUtils row keyed by pid, with the patch's version and
 * URL and two progress flags. It also carries string constants for tags, keys and directory names
 * used with patches.
 */
package com.dm.asura.qcxdr.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PatchInfo")
public class PatchInfo {
    public static final String TAG = "euler";
    public static final String PATH_INFO = "pathInfo";
    public static final String DIR = "apatch";
    public static final String TULIPSPORT_PATCHES="/chx_patches";

    /**
     * pid is the primary key, so the row for a patch is looked up by this id.
     */
    @Column(name = "pid",isId=true)
    public String pid;

    @Column(name = "app_v")
    public String app_v;

    @Column(name = "patch_v")
    public String patch_v;

    @Column(name = "patch_url")
    public String patch_url;

    /**
     * Both flags start false and change only through setDownLoad and setUpdate or direct field
     * writes.
     */
    @Column(name = "isDownLoad")
    public boolean isDownLoad = false;
    @Column(name = "isUpdate")
    public boolean isUpdate = false;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getApp_v() {
        return app_v;
    }

    public void setApp_v(String app_v) {
        this.app_v = app_v;
    }

    public String getPatch_v() {
        return patch_v;
    }

    public void setPatch_v(String patch_v) {
        this.patch_v = patch_v;
    }

    public String getPatch_url() {
        return patch_url;
    }

    public void setPatch_url(String patch_url) {
        this.patch_url = patch_url;
    }

    /**
     * The boolean accessors follow bean naming: isDownLoad() and setDownLoad(), isUpdate() and
     * setUpdate().
     */
    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
