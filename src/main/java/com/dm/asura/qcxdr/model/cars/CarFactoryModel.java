/*
 * Groups the series of one car factory: Gson turns the JSON array under seriesItems into a list of
 * CarDetailModel in the same fromJson call. Unlike CarDetailModel, this class is not Serializable.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.util.List;

public class CarFactoryModel {

    public int pid;
    public String bfirst_letter;
    public String factory_name;
    /**
     * Null, not an empty list, when the JSON has no seriesItems key.
     */
    public List<CarDetailModel> seriesItems;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getBfirst_letter() {
        return bfirst_letter;
    }

    public void setBfirst_letter(String bfirst_letter) {
        this.bfirst_letter = bfirst_letter;
    }

    public String getFactory_name() {
        return factory_name;
    }

    public void setFactory_name(String factory_name) {
        this.factory_name = factory_name;
    }

    public List<CarDetailModel> getSeriesItems() {
        return seriesItems;
    }

    public void setSeriesItems(List<CarDetailModel> seriesItems) {
        this.seriesItems = seriesItems;
    }

    public static CarFactoryModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarFactoryModel.class);
    }

}
