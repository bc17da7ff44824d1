/*
 * Describes a selectable city, built from JSON by fromJson or mapped to a local xUtils table keyed
 * by lid. It has letter, code and name columns, a nested areas list of the same type, and fields
 * for recent clicks.
 */
package com.dm.asura.qcxdr.model.location;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LocationCityModel")
public class LocationCityModel implements Serializable {

    /**
     * Nine city names fixed as Chinese-character constants; they are static, so they are never
     * stored with an instance.
     */
    public static final String city_beijing = "北京";
    public static final String city_shanghai = "上海";
    public static final String city_guangzhou = "广州";
    public static final String city_shenzhen = "深圳";
    public static final String city_hangzhou = "杭州";
    public static final String city_tianjin = "天津";
    public static final String city_chongqing = "重庆";
    public static final String city_wuhan = "武汉";
    public static final String city_nanjing = "南京";

    /**
     * A fixed code string kept as a constant; nothing in this class reads it.
     */
    public static final String locationFail_code = "1111111111";

    @Column(name = "lid", isId = true)
    public String lid;
    @Column(name = "letter")
    public String letter;


    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;

    /**
     * Each entry has this same shape, so Gson fills nested areas recursively from the JSON.
     */
    @Column(name = "areas")
    public List<LocationCityModel> areas;

    /**
     * A string flag rather than a boolean, and the class gives it no set of allowed values.
     */
    @Column(name = "isLatelyClick")
    public String isLatelyClick;

    /**
     * A double that stays 0.0 when it is never set or is absent from the JSON.
     */
    @Column(name = "clickTime")
    public double clickTime;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocationCityModel> getAreas() {
        return areas;
    }

    public void setAreas(List<LocationCityModel> areas) {
        this.areas = areas;
    }

    public String getIsLatelyClick() {
        return isLatelyClick;
    }

    public void setIsLatelyClick(String isLatelyClick) {
        this.isLatelyClick = isLatelyClick;
    }

    public double getClickTime() {
        return clickTime;
    }

    public void setClickTime(double clickTime) {
        this.clickTime = clickTime;
    }

    public static LocationCityModel fromJson(String json) {
        return new Gson().fromJson(json, LocationCityModel.class);
    }
}
