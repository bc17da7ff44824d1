/*
 * A row of the price calculator with its title, price text, item list and selection flag. It is
 * built from JSON by Gson.
 */
package com.dm.asura.qcxdr.model.quote.compute;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * An insurance or must-pay row of the price calculator.
 */
public class QuoteInsureModel implements Serializable {

    public int qid;
    public String title;
    public String subTit;
    public String price;
    public List<String> items;
    public boolean isSelete;

    public static QuoteInsureModel fromJson(String json) {
        // Malformed JSON makes Gson throw here, and the exception reaches the caller.
        return new Gson().fromJson(json, QuoteInsureModel.class);
    }
}
