/*
 * Caches the image response for one car series in the local xUtils database. Only two columns are
 * stored: series_code as the key and responder holding the response text. The eight image lists
 * are not columns, so save writes none of them, and find rebuilds them by handing responder back
 * to fromJson. save removes any existing row for the same series_code before writing. Every
 * database call swallows its errors, so failures show up only as a null result or a missing row.
 */
package com.dm.asura.qcxdr.model.cars.detail;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

@Table(name = "CarImageRespondModel")
public class CarImageRespondModel {

    /**
     * Must hold the complete JSON of the response, because find returns only what parsing this
     * text yields.
     */
    @Column(name = "responder")
    public String responder;

    //车系id
    @Column(name = "series_code", isId = true)
    public String series_code;
    public List<CarImageItemModel> appearance_images;
    public List<CarImageItemModel> interior_images;
    public List<CarImageItemModel> space_images;
    public List<CarImageItemModel> official_images;
    public List<CarImageItemModel> lights_images;
    public List<CarImageItemModel> seats_images;
    public List<CarImageItemModel> figure_images;
    public List<CarImageItemModel> others_images;

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public String getSeries_code() {
        return series_code;
    }

    public void setSeries_code(String series_code) {
        this.series_code = series_code;
    }

    public List<CarImageItemModel> getAppearance_images() {
        return appearance_images;
    }

    public void setAppearance_images(List<CarImageItemModel> appearance_images) {
        this.appearance_images = appearance_images;
    }

    public List<CarImageItemModel> getInterior_images() {
        return interior_images;
    }

    public void setInterior_images(List<CarImageItemModel> interior_images) {
        this.interior_images = interior_images;
    }

    public List<CarImageItemModel> getSpace_images() {
        return space_images;
    }

    public void setSpace_images(List<CarImageItemModel> space_images) {
        this.space_images = space_images;
    }

    public List<CarImageItemModel> getOfficial_images() {
        return official_images;
    }

    public void setOfficial_images(List<CarImageItemModel> official_images) {
        this.official_images = official_images;
    }

    public List<CarImageItemModel> getLights_images() {
        return lights_images;
    }

    public void setLights_images(List<CarImageItemModel> lights_images) {
        this.lights_images = lights_images;
    }

    public List<CarImageItemModel> getSeats_images() {
        return seats_images;
    }

    public void setSeats_images(List<CarImageItemModel> seats_images) {
        this.seats_images = seats_images;
    }

    public List<CarImageItemModel> getFigure_images() {
        return figure_images;
    }

    public void setFigure_images(List<CarImageItemModel> figure_images) {
        this.figure_images = figure_images;
    }

    public List<CarImageItemModel> getOthers_images() {
        return others_images;
    }

    public void setOthers_images(List<CarImageItemModel> others_images) {
        this.others_images = others_images;
    }

    public static CarImageRespondModel fromJson(String json) {
        return new Gson().fromJson(json, CarImageRespondModel.class);
    }

    /**
     * Returns null when no row matches or the query throws; a row whose responder is null is
     * returned as stored, with every list null.
     */
    public static CarImageRespondModel find(String series_code) {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        CarImageRespondModel model = null;
        try {
            model = dbManager.selector(CarImageRespondModel.class).where("series_code", "=", series_code).findFirst();
        } catch (Exception e) {
        }
        // the stored row only keeps the raw JSON; the image lists come from parsing it
        if (model != null && model.getResponder() != null) {
            // The parsed object replaces the row entirely, so its series_code and responder are
            // whatever the JSON text contains, not the stored values.
            model = fromJson(model.responder);
        }
        return model;
    }

    /**
     * For find to return images, the caller must set responder to the raw JSON before saving,
     * since the lists set here are not persisted.
     */
    public static void save(CarImageRespondModel carImageRespondModel) {
        // The delete runs first, so if the write below fails, the series is left with no row at
        // all rather than the old one.
        delete(carImageRespondModel);
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            dbManager.saveOrUpdate(carImageRespondModel);
        } catch (Exception e) {
            // Log.i rejects a null message, so the message goes through String.valueOf first.
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static void delete(CarImageRespondModel carImageRespondModel) {
        DbManager dbManager = x.getDb(BaseApplication.daoConfig);
        try {
            // Matches on series_code alone; a null model throws inside the try and the error is
            // silently ignored.
            dbManager.delete(CarImageRespondModel.class, WhereBuilder.b("series_code", "=", carImageRespondModel.series_code));
        } catch (Exception e) {

        }
    }
}
