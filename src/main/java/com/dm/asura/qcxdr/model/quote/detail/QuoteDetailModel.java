/*
 * Holds the detail view of one quoted spec, parsed by Gson from JSON keyed by field names, with
 * its dealers read as QuoteDealersModel through the same call. Several keys that are numbers in
 * QuoteItemModel are Strings here, namely bare_price, isExcise and isElectricCar, so code moving
 * values between the two models must convert them. Otherwise the class is public fields with
 * paired getters and setters and one static parser.
 */
package com.dm.asura.qcxdr.model.quote.detail;

import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so its stream id follows the field layout, and
 * every QuoteDealersModel in dealerses is serialized with it.
 */
public class QuoteDetailModel implements Serializable{

    public String pid;
    public String series_name;
    public String series_code;
    public String series_level;
    public double ref_price;
    public double reduce_price;
    public double last_price;
    /**
     * A String, unlike the double ref_price, reduce_price and last_price beside it; Gson reads a
     * JSON number into a String field as its text, so 12.5 arrives as "12.5" and must be parsed
     * before any arithmetic.
     */
    public String bare_price;
    public String output_volume;
    public String series_icon;
    /**
     * start_time and end_time are kept as the raw strings from the JSON; nothing here parses or
     * checks their format, so comparing or ordering them needs parsing first.
     */
    public String start_time;
    public String end_time;
    public String spec_code;
    public String spec_name;
    public String brand_code;
    public String brand_name;
    public String bfirst_letter;
    public String share_uri;
    /**
     * The flags isExcise, isElectricCar and isImport are Strings, so a missing key gives null
     * rather than a 0 or false default.
     */
    public String isExcise;
    public String isElectricCar;
    public String isImport;
    public String rates_conditions;

    /**
     * Null when the JSON has no dealerses key; an empty JSON array gives an empty list instead.
     */
    public List<QuoteDealersModel> dealerses;


    public String getBare_price() {
        return bare_price;
    }

    public void setBare_price(String bare_price) {
        this.bare_price = bare_price;
    }

    public String getBfirst_letter() {
        return bfirst_letter;
    }

    public void setBfirst_letter(String bfirst_letter) {
        this.bfirst_letter = bfirst_letter;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public List<QuoteDealersModel> getDealerses() {
        return dealerses;
    }

    public void setDealerses(List<QuoteDealersModel> dealerses) {
        this.dealerses = dealerses;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIsElectricCar() {
        return isElectricCar;
    }

    public void setIsElectricCar(String isElectricCar) {
        this.isElectricCar = isElectricCar;
    }

    public String getIsExcise() {
        return isExcise;
    }

    public void setIsExcise(String isExcise) {
        this.isExcise = isExcise;
    }

    public String getIsImport() {
        return isImport;
    }

    public void setIsImport(String isImport) {
        this.isImport = isImport;
    }

    public double getLast_price() {
        return last_price;
    }

    public void setLast_price(double last_price) {
        this.last_price = last_price;
    }

    public String getOutput_volume() {
        return output_volume;
    }

    public void setOutput_volume(String output_volume) {
        this.output_volume = output_volume;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRates_conditions() {
        return rates_conditions;
    }

    public void setRates_conditions(String rates_conditions) {
        this.rates_conditions = rates_conditions;
    }

    public double getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(double reduce_price) {
        this.reduce_price = reduce_price;
    }

    public double getRef_price() {
        return ref_price;
    }

    public void setRef_price(double ref_price) {
        this.ref_price = ref_price;
    }

    public String getSeries_code() {
        return series_code;
    }

    public void setSeries_code(String series_code) {
        this.series_code = series_code;
    }

    public String getSeries_icon() {
        return series_icon;
    }

    public void setSeries_icon(String series_icon) {
        this.series_icon = series_icon;
    }

    public String getSeries_level() {
        return series_level;
    }

    public void setSeries_level(String series_level) {
        this.series_level = series_level;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getShare_uri() {
        return share_uri;
    }

    public void setShare_uri(String share_uri) {
        this.share_uri = share_uri;
    }

    public String getSpec_code() {
        return spec_code;
    }

    public void setSpec_code(String spec_code) {
        this.spec_code = spec_code;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Uses a new Gson on each call. Null input returns null, and malformed JSON or a non-numeric
     * string under a double price key throws JsonSyntaxException.
     */
    public static QuoteDetailModel fromJson(String json) {
        return new Gson().fromJson(json, QuoteDetailModel.class);
    }

}
