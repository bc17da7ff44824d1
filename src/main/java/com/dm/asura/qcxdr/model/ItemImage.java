/*
 * Describes an image as an xUtils row keyed by ref, holding its URLs, type, text and optimal pixel
 * size, plus the pid of the item that owns it. fromJson parses one object with Gson, and
 * listFromJson splits a JSON array and parses each element through fromJson.
 */
package com.dm.asura.qcxdr.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * ItemImage
 */

@Table(name = "ItemImage")
public class ItemImage implements Serializable {

    /**
     * ref is the primary key, so images that share a ref share one stored row.
     */
    @Column(name = "ref",isId=true)
    public String ref;
    @Column(name = "explain")
    public String explain;
    @Column(name = "desc")
    public String desc;
    @Column(name = "url")
    public String url;
    @Column(name = "img_type")
    public String img_type;
    /**
     * optimalWidth and optimalHeight default to 0 when the JSON leaves them out.
     */
    @Column(name = "optimalWidth")
    public int    optimalWidth;
    @Column(name = "optimalHeight")
    public int    optimalHeight;
    @Column(name = "original_url")
    public String original_url;

    //pid
    @Column(name = "pid")
    public String pid;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getOptimalWidth() {
        return optimalWidth;
    }

    public void setOptimalWidth(int optimalWidth) {
        this.optimalWidth = optimalWidth;
    }

    public int getOptimalHeight() {
        return optimalHeight;
    }

    public void setOptimalHeight(int optimalHeight) {
        this.optimalHeight = optimalHeight;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }


    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public static ItemImage fromJson(String json) {
        return new Gson().fromJson(json, ItemImage.class);
    }

    /**
     * Returns null both for an empty array and for input that fails to parse, so callers cannot
     * tell "[]" from bad text. Example: a two-object array gives a list of size 2, while "[]" or
     * "abc" gives null.
     */
    public static List<ItemImage> listFromJson(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ItemImage> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into JSON text with toString so that Gson can
                    // parse it on its own.
                    ItemImage itemImage = fromJson(jsonArray.get(i).toString());
                    if (itemImage != null) {
                        items.add(itemImage);
                    }
                }
                return items;
            }
        } catch (Exception e) {
            // One element that fails to parse discards the whole result instead of returning the
            // items read so far.
            return null;
        }
        return null;
    }


}
