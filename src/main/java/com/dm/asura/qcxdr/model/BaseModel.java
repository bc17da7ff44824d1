/*
 * Holds the "Y" and "N" strings used as yes and no flag values.
 */
package com.dm.asura.qcxdr.model;

/**
 * Base Model
 */
public class BaseModel {

    /** 声明的yes,no */
    public static String StringY = "Y";
    public static String StringN = "N";
}
