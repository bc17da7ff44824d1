/*
 * Names one group of comparison parameters and holds its entries in paramitems; Gson builds the
 * group, its CompareValueItemsModel list and their valueitems lists in one fromJson call.
 */
package com.dm.asura.qcxdr.model.cars.Compare;

import com.google.gson.Gson;

import java.util.List;

public class CompareBaseModel {
    public String name;
    /**
     * Null when the JSON has no paramitems key.
     */
    public List<CompareValueItemsModel> paramitems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CompareValueItemsModel> getParamitems() {
        return paramitems;
    }

    public void setParamitems(List<CompareValueItemsModel> paramitems) {
        this.paramitems = paramitems;
    }

    public static CompareBaseModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CompareBaseModel.class);
    }
}
