package com.dm.asura.qcxdr.ui.answers.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A row of the question draft: title and body plus one image (imagePath null = the add slot).
 */
@Table(name = "AnswersEditModel")
public class AnswersEditModel implements Serializable {

    /**
     * lId is the table's id column, so every stored draft row needs its own lId.
     */
    @Column(name = "lId", isId = true)
    public String lId;

    @Column(name = "title")
    public String title;

    @Column(name = "desc")
    public String desc;

    @Column(name = "imagePath")
    public String imagePath;

    @Column(name = "key")
    public String key;

    @Column(name = "ref")
    public String ref;
}
