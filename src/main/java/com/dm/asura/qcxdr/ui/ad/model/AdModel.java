/*
 * Describes one ad both as a row of the xUtils AdModel table, keyed by aId, and as a Serializable
 * object, so lists of ads can travel in an Intent extra. Instances can be built from JSON with
 * Gson. Callers such as PopAdActivity read the public fields directly as well as through the
 * accessors.
 */
package com.dm.asura.qcxdr.ui.ad.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AdModel")
public class AdModel implements Serializable {

    /**
     * String values for ad position and open types. PopAdActivity compares openType with
     * OPENTYPE_URL to decide whether a tap opens a web page.
     */
    public static String TYPE_POPS = "pop";
    public static String TYPE_BANNERS = "banners";
    public static String TYPE_CID = "101";
    public static String OPENTYPE_URL = "url";
    public static String OPENTYPE_VIEW = "view";
    public static String OPENTYPE_REDIRECT = "redirect";

    /**
     * isId makes aId the primary key column of the table.
     */
    @Column(name = "aId", isId = true)
    public String aId;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    @Column(name = "keyCode")
    public String keyCode;

    @Column(name = "columnId")
    public int columnId;

    /**
     * PopAdActivity shows its close button when isOff is 0, which is also the value when none is
     * set.
     */
    @Column(name = "isOff")
    public int isOff;

    @Column(name = "positionType")
    public String positionType;

    @Column(name = "img_url")
    public String img_url;

    @Column(name = "openType")
    public String openType;

    @Column(name = "viewType")
    public int viewType;

    /**
     * Start and end times are kept as plain strings, and nothing here parses them.
     */
    @Column(name = "start_Time")
    public String start_Time;

    @Column(name = "end_Time")
    public String end_Time;

    @Column(name = "cli_url")
    public String cli_url;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getStart_Time() {
        return start_Time;
    }

    public void setStart_Time(String start_Time) {
        this.start_Time = start_Time;
    }

    public String getEnd_Time() {
        return end_Time;
    }

    public void setEnd_Time(String end_Time) {
        this.end_Time = end_Time;
    }

    public String getCli_url() {
        return cli_url;
    }

    public void setCli_url(String cli_url) {
        this.cli_url = cli_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getIsOff() {
        return isOff;
    }

    public void setIsOff(int isOff) {
        this.isOff = isOff;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Gson matches JSON keys to the field names as written, such as img_url and cli_url. Absent
     * numeric keys stay 0, and malformed JSON makes Gson throw.
     */
    public static AdModel fromJson(String json) {
        return (new Gson()).fromJson(json, AdModel.class);
    }
}
