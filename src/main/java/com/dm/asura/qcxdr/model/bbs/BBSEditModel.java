package com.dm.asura.qcxdr.model.bbs;

/**
 * One row of the forum post editor: viewType 200 is text, 300 is an image.
 */
public class BBSEditModel {

    /**
     * viewType is a plain int, so nothing limits it to 200 or 300.
     */
    public int viewType;
    public String desc;
    public String key;
    public int ref;
    public String imagePath;
}
