/*
 * Describes one car series with its price range, state and icon, as read by Gson from JSON. Unlike
 * the brand and model classes it has no table annotations, so it is not mapped to a database
 * table. It is Serializable and is the element type of CarFactoryModel.seriesItems.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.io.Serializable;

public class CarDetailModel implements Serializable{
    /**
     * ITEM and SECTION are the values defined for type; nothing in this class assigns type, so a
     * new or parsed object has type 0, which equals ITEM.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public int pid;
    public String bseries_state;
    /**
     * Prices are kept as text, so no numeric parsing or range check happens here.
     */
    public String bmin_price;
    public String bmax_price;
    public String icon_src;
    public String series_name;
    public String series_code;

    /**
     * listPosition and sectionPosition have no accessors and stay 0 unless the JSON carries keys
     * with these exact names.
     */
    public int listPosition;

    public int sectionPosition;
    public int type;


    public String getBmax_price() {
        return bmax_price;
    }

    public void setBmax_price(String bmax_price) {
        this.bmax_price = bmax_price;
    }

    public String getBmin_price() {
        return bmin_price;
    }

    public void setBmin_price(String bmin_price) {
        this.bmin_price = bmin_price;
    }

    public String getIcon_src() {
        return icon_src;
    }

    public void setIcon_src(String icon_src) {
        this.icon_src = icon_src;
    }

    public String getBseries_state() {
        return bseries_state;
    }

    public void setBseries_state(String bseries_state) {
        this.bseries_state = bseries_state;
    }


    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeries_code() {
        return series_code;
    }

    public void setSeries_code(String series_code) {
        this.series_code = series_code;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }


    public static CarDetailModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarDetailModel.class);
    }

}
