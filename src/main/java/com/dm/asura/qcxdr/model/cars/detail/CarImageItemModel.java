/*
 * Plain data holder for one car image entry, filled from JSON by Gson; field names must match the
 * JSON keys exactly because no naming annotations are used, and the size hints arrive as strings,
 * not numbers.
 */
package com.dm.asura.qcxdr.model.cars.detail;

import com.google.gson.Gson;

public class CarImageItemModel {

    public String brand_code;
    public String optimal_height;
    public String optimal_width;
    public String series_code;
    public String source_name;
    public String url;

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public String getOptimal_height() {
        return optimal_height;
    }

    public void setOptimal_height(String optimal_height) {
        this.optimal_height = optimal_height;
    }

    public String getOptimal_width() {
        return optimal_width;
    }

    public void setOptimal_width(String optimal_width) {
        this.optimal_width = optimal_width;
    }

    public String getSeries_code() {
        return series_code;
    }

    public void setSeries_code(String series_code) {
        this.series_code = series_code;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a fresh Gson on each call and maps keys onto the public fields by name: unknown keys
     * are ignored, missing ones leave fields null, and a null input yields null.
     */
    public static CarImageItemModel fromJson(String json) {
        return new Gson().fromJson(json, CarImageItemModel.class);
    }
}
