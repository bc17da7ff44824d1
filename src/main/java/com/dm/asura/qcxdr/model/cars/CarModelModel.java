/*
 * Holds one car model with its prices, drive, fuel, gearbox, body and selection flag, both as a
 * row of the CarModelModel table and as an object parsed by Gson. Only fields with a Column
 * annotation are stored with the row; modelType and the list-position fields exist only in memory.
 * Instances also appear nested in CarSeriesDetailModel.carInfos, where one fromJson call on the
 * outer object builds them all.
 */
package com.dm.asura.qcxdr.model.cars;

import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CarModelModel")
public class CarModelModel implements Serializable {

    /**
     * The two values defined for modelType; no code here checks that modelType holds one of them.
     */
    public static final String MODELTYPE_FIRST = "modelType_First";
    public static final String MODELTYPE_ADD = "modelType_ADD";

    /**
     * ITEM and SECTION are the values defined for type, which stays 0, equal to ITEM, since
     * nothing here sets it.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    /**
     * pid is the id column and, unlike the int pid in CarBrandModel and CarDetailModel, is a
     * String.
     */
    @Column(isId = true, name = "pid")
    public String pid;

    @Column(name = "cDrive")
    public String cDrive;

    @Column(name = "car_body")
    public String car_body;

    @Column(name = "car_name")
    public String car_name;

    @Column(name = "deal_price")
    public String deal_price;

    @Column(name = "efuel")
    public String efuel;

    @Column(name = "gear_name")
    public String gear_name;

    @Column(name = "guide_price")
    public String guide_price;

    /**
     * isElectricCar and isExcise are held as long while isImport is a String; a missing JSON key
     * leaves the longs at 0 and isImport null.
     */
    @Column(name = "isElectricCar")
    public long isElectricCar;

    @Column(name = "isExcise")
    public long isExcise;

    @Column(name = "isImport")
    public String isImport;

    /**
     * isSelect is a boxed Boolean that is null until set or parsed, so unboxing the result of
     * getSelect in a condition throws NullPointerException in that case. Gson fills it only from a
     * JSON key named isSelect.
     */
    @Column(name = "isSelect")
    public Boolean isSelect;

    /**
     * No Column annotation, so modelType is not written to the table and is null on rows read back
     * from it.
     */
    public String modelType;

    @Column(name = "output_volume")
    public String output_volume;

    @Column(name = "reduce_price")
    public String reduce_price;

    @Column(name = "refer_price")
    public String refer_price;

    /**
     * sales_state is an int, so Gson rejects a non-numeric value with JsonSyntaxException, unlike
     * the String price fields around it.
     */
    @Column(name = "sales_state")
    public int sales_state;

    @Column(name = "seat")
    public String seat;

    @Column(name = "series_name")
    public String series_name;

    @Column(name = "wfront_tire")
    public String wfront_tire;

    @Column(name = "loanInfo")
    public String loanInfo;

    @Column(name = "spec_code")
    public String spec_code;

    @Column(name = "series_icon")
    public String series_icon;

    /**
     * listPosition, sectionPosition and type lack Column annotations and accessors; they are
     * in-memory values, 0 after parsing unless the JSON has the same keys.
     */
    public int listPosition;

    public int sectionPosition;
    public int type;

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    /**
     * The accessors are named getSelect and setSelect, so bean-style tools see a property called
     * select, while Gson and the table column both use the field name isSelect.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public int getSales_state() {
        return sales_state;
    }

    public void setSales_state(int sales_state) {
        this.sales_state = sales_state;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getcDrive() {
        return cDrive;
    }

    public void setcDrive(String cDrive) {
        this.cDrive = cDrive;
    }

    public String getEfuel() {
        return efuel;
    }

    public void setEfuel(String efuel) {
        this.efuel = efuel;
    }

    public String getCar_body() {
        return car_body;
    }

    public void setCar_body(String car_body) {
        this.car_body = car_body;
    }

    public String getGear_name() {
        return gear_name;
    }

    public void setGear_name(String gear_name) {
        this.gear_name = gear_name;
    }

    public String getGuide_price() {
        return guide_price;
    }

    public void setGuide_price(String guide_price) {
        this.guide_price = guide_price;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(String deal_price) {
        this.deal_price = deal_price;
    }

    public String getRefer_price() {
        return refer_price;
    }

    public void setRefer_price(String refer_price) {
        this.refer_price = refer_price;
    }

    public String getLoanInfo() {
        return loanInfo;
    }

    public void setLoanInfo(String loanInfo) {
        this.loanInfo = loanInfo;
    }

    public String getWfront_tire() {
        return wfront_tire;
    }

    public void setWfront_tire(String wfront_tire) {
        this.wfront_tire = wfront_tire;
    }

    public long getIsExcise() {
        return isExcise;
    }

    public void setIsExcise(long isExcise) {
        this.isExcise = isExcise;
    }

    public String getOutput_volume() {
        return output_volume;
    }

    public void setOutput_volume(String output_volume) {
        this.output_volume = output_volume;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(String reduce_price) {
        this.reduce_price = reduce_price;
    }

    public long getIsElectricCar() {
        return isElectricCar;
    }

    public void setIsElectricCar(long isElectricCar) {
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

    public String getSeries_icon() {
        return series_icon;
    }

    public void setSeries_icon(String series_icon) {
        this.series_icon = series_icon;
    }

    /**
     * Builds a fresh Gson instance on each call; malformed JSON throws JsonSyntaxException, and
     * fields are filled only where JSON keys match field names exactly.
     */
    public static CarModelModel fromJson(String jsonString){
        return new Gson().fromJson(jsonString,CarModelModel.class);
    }


}
