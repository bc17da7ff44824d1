/*
 * Stores video entries in the VideoSubVideo table through xUtils, keyed by pid, and carries two
 * local flags, isColl and isScan, that survive re-saves. save first looks up the existing row with
 * isExitLocal and copies any flag already true onto the incoming object. It then deletes the row
 * by pid and writes the new one, so a fresh server copy cannot clear a flag set earlier. find
 * reads a row back only when one of the flags is requested. Every database call catches its
 * exceptions and prints them rather than throwing.
 */
package com.dm.asura.qcxdr.model;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.google.gson.Gson;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

@Table(name = "VideoSubVideo")
public class VideoSubVideo implements Serializable {

    @Column(name = "pid", isId = true)
    public String pid;

    @Column(name = "url")
    public String url;

    @Column(name = "source")
    public String source;

    @Column(name = "video_time")
    public String video_time;
    @Column(name = "desc")
    public String desc;

    @Column(name = "video_type")
    public String video_type;

    /**
     * Local state flags merged by save; Gson leaves them false when the JSON has no such keys.
     */
    @Column(name = "isColl")
    public boolean isColl;

    @Column(name = "isScan")
    public boolean isScan;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isColl() {
        return isColl;
    }

    public void setColl(boolean coll) {
        isColl = coll;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public VideoSubVideo(){
    }

    public static VideoSubVideo fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, VideoSubVideo.class);
    }

    public static void save(VideoSubVideo video)
    {
        // Only true flags are carried over: a stored isColl of true wins over an incoming false,
        // while a stored false never overrides an incoming true.
        VideoSubVideo item = VideoSubVideo.isExitLocal(video);
        if(item!=null)
        {
            if(item.isColl)
                video.isColl = item.isColl;
            if(item.isScan)
                video.isScan = item.isScan;
        }

        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // The old row is removed by pid before writing, so the stored row is fully replaced by
            // the new object's fields.
            delete(video);
            db.saveOrUpdate(video);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void delete(VideoSubVideo video)
    {

        DbManager db = x.getDb(BaseApplication.daoConfig);

        try {
            db.delete(VideoSubVideo.class, WhereBuilder.b("pid", "=", video.pid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first row with the same pid, or null when none exists or the query throws.
     */
    public static VideoSubVideo isExitLocal(VideoSubVideo video)
    {
        VideoSubVideo item = null;

        try {
            DbManager db = x.getDb(BaseApplication.daoConfig);
            item = db.selector(VideoSubVideo.class).where("pid", "=", video.pid).findFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * isColl is checked before isScan: with both true only the isColl filter is applied, and with
     * both false no query runs and null is returned.
     */
    public static VideoSubVideo find(String pid,boolean isColl,boolean isScan)
    {
        VideoSubVideo item = null;

        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            if(isColl)
                item = db.selector(VideoSubVideo.class).where("pid", "=", pid).and("isColl","=",isColl).findFirst();
            else if(isScan)
                item = db.selector(VideoSubVideo.class).where("pid", "=", pid).and("isScan","=",isScan).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


}
