/*
 * Holds one dealer's quote for a car spec, filled by Gson from JSON where each key must match a
 * field name exactly, since no naming annotations are used. Prices are doubles and the rest are
 * strings, and every field is public alongside its getter and setter, so callers may use either.
 */
package com.dm.asura.qcxdr.model.quote;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Being Serializable with no declared serialVersionUID, its stream id is computed from the class
 * shape, so adding, removing or retyping a field makes copies serialized before the change
 * unreadable.
 */
public class QuoteDealersModel implements Serializable {

    public String address;
    public String dealer_code;
    public String dealer_name;
    public String mobileno;
    public String sale_range;
    public String sale_area;
    public String spec_code;
    public String spec_name;
    /**
     * Numeric prices default to 0.0 when the JSON leaves them out, so a zero here cannot be told
     * apart from a missing value.
     */
    public double last_price;
    public String rates_conditions;
    public String price_detail_url;
    public double bare_price;
    public double ref_price;
    public double reduce_price;
    public String series_icon;
    public String share_uri;
    public String share_title;
    public String character;


    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }


    public double getLast_price() {
        return last_price;
    }

    public void setLast_price(double last_price) {
        this.last_price = last_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDealer_code() {
        return dealer_code;
    }

    public void setDealer_code(String dealer_code) {
        this.dealer_code = dealer_code;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getSale_range() {
        return sale_range;
    }

    public void setSale_range(String sale_range) {
        this.sale_range = sale_range;
    }

    public String getSale_area() {
        return sale_area;
    }

    public void setSale_area(String sale_area) {
        this.sale_area = sale_area;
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

    public String getRates_conditions() {
        return rates_conditions;
    }

    public void setRates_conditions(String rates_conditions) {
        this.rates_conditions = rates_conditions;
    }

    public String getPrice_detail_url() {
        return price_detail_url;
    }

    public void setPrice_detail_url(String price_detail_url) {
        this.price_detail_url = price_detail_url;
    }

    public double getBare_price() {
        return bare_price;
    }

    public void setBare_price(double bare_price) {
        this.bare_price = bare_price;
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

    public String getShare_uri() {
        return share_uri;
    }

    public void setShare_uri(String share_uri) {
        this.share_uri = share_uri;
    }

    public String getSeries_icon() {
        return series_icon;
    }

    public void setSeries_icon(String series_icon) {
        this.series_icon = series_icon;
    }

    /**
     * Builds a new Gson for each call. A null string yields null, malformed JSON throws
     * JsonSyntaxException, and keys missing from the JSON leave null strings and 0.0 prices.
     */
    public static QuoteDealersModel fromJson(String json) {
        return new Gson().fromJson(json, QuoteDealersModel.class);
    }
}
