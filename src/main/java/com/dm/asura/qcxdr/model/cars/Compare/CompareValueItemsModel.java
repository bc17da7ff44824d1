/*
 * Pairs one parameter name with its list of CompareValueModel values; it is the element type of
 * CompareBaseModel.paramitems and is filled by Gson from a nested JSON array.
 */
package com.dm.asura.qcxdr.model.cars.Compare;

import com.google.gson.Gson;

import java.util.List;

public class CompareValueItemsModel {
    public String name;
    /**
     * Left null, not empty, if the JSON omits valueitems.
     */
    public List<CompareValueModel> valueitems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CompareValueModel> getValueitems() {
        return valueitems;
    }

    public void setValueitems(List<CompareValueModel> valueitems) {
        this.valueitems = valueitems;
    }

    public static CompareValueItemsModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CompareValueItemsModel.class);
    }
}
