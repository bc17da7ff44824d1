/*
 * Groups the car models that share one power and year value: Gson fills carInfos with
 * CarModelModel objects from the nested JSON array in the same fromJson call. It is the element
 * type of CarSeriesModel.carPowers.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CarSeriesDetailModel implements Serializable {
    public String power;
    /**
     * year is a String here but an int in CarSeriesModel, so the two levels accept different JSON
     * value types.
     */
    public String year;
    public int sales_state;
    public List<CarModelModel> carInfos;

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getSales_state() {
        return sales_state;
    }

    public void setSales_state(int sales_state) {
        this.sales_state = sales_state;
    }

    public List<CarModelModel> getCarInfos() {
        return carInfos;
    }

    public void setCarInfos(List<CarModelModel> carInfos) {
        this.carInfos = carInfos;
    }

    public static CarSeriesDetailModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarSeriesDetailModel.class);
    }
}
