package com.dm.asura.qcxdr.model.cars.Compare;

import com.google.gson.Gson;

/**
 * One cell of a comparison table row: the parameter name or a car's value, the group (row title)
 * it belongs to, the car's pid, whether the row starts a group and whether all its values agree.
 */
public class CompareModel {
    /**
     * id has a setter but no getter; Gson still reads and writes it by field.
     */
    private int id;
    private String name;
    private String rowTitle;
    private boolean header;
    /**
     * same defaults to false, so a row counts as differing until set.
     */
    private boolean same;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRowTitle() {
        return rowTitle;
    }

    public void setRowTitle(String rowTitle) {
        this.rowTitle = rowTitle;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isSame() {
        return same;
    }

    public void setSame(boolean same) {
        this.same = same;
    }

    /**
     * Unlike the other models' fromJson, malformed JSON throws Gson's JsonSyntaxException here
     * instead of returning null.
     */
    public static CompareModel fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, CompareModel.class);
    }
}
