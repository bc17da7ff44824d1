/*
 * Holds one car brand both as a row of the CarBrandModel table, through the xUtils Table and
 * Column annotations, and as an object Gson builds from JSON whose keys match the field names
 * exactly. Instances come either from fromJson or from the five-argument constructor, and the
 * setters fill in what that constructor leaves out.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CarBrandModel")
public class CarBrandModel implements Serializable {
    @Column(name = "brand_code")
    public String brand_code;

    @Column(name = "bfirst_letter")
    public String bfirst_letter;

    @Column(name = "brand_name")
    public String brand_name;

    @Column(name = "icon_src")
    public String icon_src;

    @Column(name = "pid")
    public int pid;

    /**
     * Only lId is marked as the id column, not brand_code or pid; the five-argument constructor
     * never sets it, so it stays null until setlId is called or the JSON has an lId key.
     */
    @Column(isId = true,name = "lId")
    public String lId;

    @Column(name = "pos")
    public int pos;

    public CarBrandModel(){}

    /**
     * Leaves lId null and pos 0; pos is only filled by setPos or by a pos key in parsed JSON.
     */
    public CarBrandModel(String brand_code,String bfirst_letter,String brand_name,String icon_src,int pid){
        this.brand_code = brand_code;
        this.bfirst_letter = bfirst_letter;
        this.brand_name = brand_name;
        this.icon_src = icon_src;
        this.pid = pid;
    }

    public String getlId() {
        return lId;
    }

    public void setlId(String lId) {
        this.lId = lId;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public String getBfirst_letter() {
        return bfirst_letter;
    }

    public void setBfirst_letter(String bfirst_letter) {
        this.bfirst_letter = bfirst_letter;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getIcon_src() {
        return icon_src;
    }

    public void setIcon_src(String icon_src) {
        this.icon_src = icon_src;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Gson matches JSON keys to field names exactly, so a key spelled brandCode would be ignored
     * and leave brand_code null; malformed JSON throws JsonSyntaxException and a null string
     * returns null.
     */
    public static CarBrandModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarBrandModel.class);
    }
}
