/*
 * Stores the single most recent location fix, with latitude, longitude and city, in the local
 * xUtils database. save clears the whole table before writing, so when only save writes, find's
 * first row is the latest saved location. Every call swallows database errors.
 */
package com.dm.asura.qcxdr.model.location;

import com.dm.asura.qcxdr.base.BaseApplication;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

@Table(name = "LocationModel")
public class LocationModel implements Serializable {

    @Column(name = "lid", isId = true)
    public String lid;

    @Column(name = "latitude")
    public double latitude;
    @Column(name = "longitude")
    public double longitude;
    @Column(name = "city")
    public String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * Returns null both when no location has been saved and when the query fails.
     */
    public static LocationModel find() {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        LocationModel model = null;
        try {
            model = dbManager.selector(LocationModel.class).findFirst();
        } catch (Exception e) {
        }
        return model;
    }

    public static void save(LocationModel model) {
        // Without this clear, older rows with other lid values would remain and findFirst could
        // return one of them.
        delete(model);
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            // A failed write leaves the table empty, since the clear above has already run.
            dbManager.saveOrUpdate(model);
        } catch (Exception e) {
        }
    }

    // clears every stored location, whatever model is passed
    public static void delete(LocationModel model) {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            dbManager.delete(LocationModel.class);
        } catch (Exception e) {
        }
    }

}
