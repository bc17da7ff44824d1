package com.dm.asura.qcxdr.model.cars.Compare;

/**
 * One car's value of a compared parameter; pid is the car's id as a number string, or null.
 */
public class CompareValueModel {
    /**
     * pid stays a string; parse it before numeric use, and check for null first.
     */
    public String pid;
    public String value;

    public String getPid() {
        return pid;
    }

    public String getValue() {
        return value;
    }
}
