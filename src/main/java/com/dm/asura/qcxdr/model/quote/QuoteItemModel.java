/*
 * Holds one quoted car spec with its brand, series and price data plus the dealers offering it,
 * parsed by Gson from JSON whose keys match the field names. The nested dealerses array is turned
 * into QuoteDealersModel objects by the same call, so dealer parsing follows that class's field
 * names. Apart from fromJson the class is plain fields with getters and setters.
 */
package com.dm.asura.qcxdr.model.quote;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class QuoteItemModel implements Serializable {

    public String pid;
    public String bfirst_letter;
    public String brand_name;
    public String brand_code;
    public String series_name;
    public String series_code;
    public String series_level;
    public double ref_price;
    public double reduce_price;
    public double bare_price;
    public double last_price;
    public String output_volume;
    /**
     * seat is a double, so a JSON value such as 5 arrives as 5.0 and needs a cast to show as a
     * whole number.
     */
    public double seat;
    public String series_icon;
    public String detail_body;
    /**
     * Stays null, not empty, when the JSON has no dealerses key, so callers must check for null
     * before iterating.
     */
    public List<QuoteDealersModel> dealerses;
    /**
     * Typed as long here while QuoteDetailModel holds the same key as a String, so values cannot
     * be copied directly between the two models.
     */
    public long isExcise;//是否包含消費稅
    public String spec_name;
    public double localTime;//本地時間
    /**
     * The JSON key is isSelect, because Gson reads fields rather than the isSelect() and setSelect
     * accessors; it defaults to false when absent.
     */
    public boolean isSelect;
    public String spec_code;
    /**
     * An int here but a String in QuoteDetailModel; a non-numeric JSON string under this key makes
     * fromJson throw JsonSyntaxException.
     */
    public int isElectricCar;
    public String isImport;//判斷進⼝或國產


    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public int getIsElectricCar() {
        return isElectricCar;
    }

    public void setIsElectricCar(int isElectricCar) {
        this.isElectricCar = isElectricCar;
    }

    public String getIsImport() {
        return isImport;
    }

    public void setIsImport(String isImport) {
        this.isImport = isImport;
    }

    public String getSpec_code() {
        return spec_code;
    }

    public void setSpec_code(String spec_code) {
        this.spec_code = spec_code;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBfirst_letter() {
        return bfirst_letter;
    }

    public void setBfirst_letter(String bfirst_letter) {
        this.bfirst_letter = bfirst_letter;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeries_code() {
        return series_code;
    }

    public void setSeries_code(String series_code) {
        this.series_code = series_code;
    }

    public String getSeries_level() {
        return series_level;
    }

    public void setSeries_level(String series_level) {
        this.series_level = series_level;
    }

    public double getRef_price() {
        return ref_price;
    }

    public void setRef_price(double ref_price) {
        this.ref_price = ref_price;
    }

    public double getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(double reduce_price) {
        this.reduce_price = reduce_price;
    }

    public double getBare_price() {
        return bare_price;
    }

    public void setBare_price(double bare_price) {
        this.bare_price = bare_price;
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

    public double getSeat() {
        return seat;
    }

    public void setSeat(double seat) {
        this.seat = seat;
    }

    public String getSeries_icon() {
        return series_icon;
    }

    public void setSeries_icon(String series_icon) {
        this.series_icon = series_icon;
    }

    public String getDetail_body() {
        return detail_body;
    }

    public void setDetail_body(String detail_body) {
        this.detail_body = detail_body;
    }

    public List<QuoteDealersModel> getDealerses() {
        return dealerses;
    }

    public void setDealerses(List<QuoteDealersModel> dealerses) {
        this.dealerses = dealerses;
    }

    public long getIsExcise() {
        return isExcise;
    }

    public void setIsExcise(long isExcise) {
        this.isExcise = isExcise;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public double getLocalTime() {
        return localTime;
    }

    public void setLocalTime(double localTime) {
        this.localTime = localTime;
    }

    /**
     * Creates a fresh Gson on each call and returns null for a null string. Java serialization of
     * this class also writes each QuoteDealersModel in dealerses, which works because that class
     * is Serializable too.
     */
    public static QuoteItemModel fromJson(String json) {
        return new Gson().fromJson(json, QuoteItemModel.class);
    }
}
