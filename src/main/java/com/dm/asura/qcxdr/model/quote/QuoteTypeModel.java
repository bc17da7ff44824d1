package com.dm.asura.qcxdr.model.quote;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A car level tab of the quote list: keyName is the label, keyValue the series_level code.
 */
@Table(name = "QuoteTypeModel")
public class QuoteTypeModel implements Serializable {

    /**
     * keyValue is the table's primary key, so two tabs with the same code cannot be stored as
     * separate rows.
     */
    @Column(name = "keyValue", isId = true)
    public String keyValue;

    @Column(name = "keyName")
    public String keyName;

    public static QuoteTypeModel fromJson(String json) {
        // Malformed JSON gives null instead of an exception.
        try {
            return new Gson().fromJson(json, QuoteTypeModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
