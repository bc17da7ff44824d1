/*
 * Top of a three-level tree: a year, then carPowers of CarSeriesDetailModel, each holding carInfos
 * of CarModelModel, all built by one fromJson call.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.util.List;

public class CarSeriesModel {
    /**
     * An int, so Gson throws JsonSyntaxException if the JSON value for year is not numeric.
     */
    public int year;
    public int sales_state;
    public List<CarSeriesDetailModel> carPowers;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getSales_state() {
        return sales_state;
    }

    public void setSales_state(int sales_state) {
        this.sales_state = sales_state;
    }

    public List<CarSeriesDetailModel> getCarPowers() {
        return carPowers;
    }

    public void setCarPowers(List<CarSeriesDetailModel> carPowers) {
        this.carPowers = carPowers;
    }

    public static CarSeriesModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarSeriesModel.class);
    }
}
