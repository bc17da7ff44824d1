/*
 * Stores each channel's item lists as NewsItemModel rows whose items field holds a JSON array of
 * article entries. Readers resolve those entries into NewsCell objects through
 * NewsCellDao.findByItemsId. removeItems rewrites a channel by filtering each row's JSON, deleting
 * the channel's rows and saving them again through saveAll. Row order comes from the lId that
 * saveAll assigns.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.article.ArticlesItemsModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsItemModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsItemDao {
    public static void saveAll(List<NewsItemModel> models) {
        if (models == null) {
            return;
        }
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            for (int i = 0; i < models.size(); i++) {
                NewsItemModel model = models.get(i);
                // Rows with null or empty items are not saved.
                if (model.items != null && model.items.length() > 0) {
                    // lId is the list index plus 100 as a string, e.g. index 0 gives "100" and
                    // index 5 gives "105". Indices up to 899 keep three digits, so ordering the
                    // text column matches list order.
                    model.lId = i + 100 + "";
                    model.rid = java.util.UUID.randomUUID().toString();
                    db.saveOrUpdate(model);
                }
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static void deleteByCid(String cid) {
        if (cid == null) {
            return;
        }
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(NewsItemModel.class, WhereBuilder.b("cid", "=", cid));
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static List<NewsItemModel> findByCid(String cid) {
        List<NewsItemModel> models = null;
        if (cid != null) {
            DbManager db = x.getDb(BaseApplication.daoConfig);
            try {
                // Ascending lId, i.e. the order saveAll received the rows in.
                models = db.selector(NewsItemModel.class).where("cid", "=", cid).orderBy("lId", false).findAll();
            } catch (Exception e) {
                Log.i("", String.valueOf(e.getMessage()));
            }
        }
        return models;
    }

    public static List<NewsCell> findPage(String cid, int offset, int limit) {
        if (cid == null) return null;
        List<NewsCell> models = new ArrayList<>();
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // offset is a page number, not a row count: page 2 with limit 10 skips 20 rows. Each
            // row can expand to many cells, so the result may be longer than limit.
            List<NewsItemModel> itemModels = db.selector(NewsItemModel.class).where("cid", "=", cid).orderBy("lId", false).offset(offset * limit).limit(limit).findAll();
            if (itemModels != null) {
                for (NewsItemModel newsItemModel : itemModels) {
                    if (newsItemModel.items != null && newsItemModel.items.length() > 0) {
                        JSONArray itemsArr = new JSONArray(newsItemModel.items);
                        for (int i = 0; i < itemsArr.length(); i++) {
                            ArticlesItemsModel itemsModel = ArticlesItemsModel.fromJson(itemsArr.getJSONObject(i).toString());
                            if (itemsModel != null && itemsModel.key != null) {
                                // Entries whose key has no stored NewsCell are skipped.
                                NewsCell cell = NewsCellDao.findByItemsId(itemsModel.key);
                                if (cell != null) {
                                    models.add(cell);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return models;
    }

    /**
     * Removes every entry whose key is in pids from each row of the channel, and also drops
     * entries whose NewsCell no longer exists.
     */
    public static void removeItems(String cid, List<String> pids){
        if (cid == null || pids == null || pids.size() == 0 ) return;
        List<NewsItemModel> itemModels = findByCid(cid);
        if (itemModels != null && itemModels.size() > 0) {
            for (String pid : pids) {
                // npm.items is overwritten on each pass, so each later pid filters the list
                // already filtered by the previous one.
                for (NewsItemModel npm : itemModels) {
                    List<ArticlesItemsModel> items = new ArrayList<>();
                    if (npm.items != null && npm.items.length() > 0) {
                        try {
                            JSONArray itemsArr = new JSONArray(npm.items);
                            for (int i = 0; i < itemsArr.length(); i++) {
                                ArticlesItemsModel itemsModel = ArticlesItemsModel.fromJson(itemsArr.getJSONObject(i).toString());
                                if (itemsModel != null && itemsModel.key != null && !itemsModel.key.equals(pid)) {
                                    NewsCell cell = NewsCellDao.findByItemsId(itemsModel.key);
                                    if (cell != null) {
                                        items.add(itemsModel);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.i("", String.valueOf(e.getMessage()));
                        }
                    }
                    // If no items remain, npm.items is cleared and saveAll skips the row.
                    if (items.size()>0) {
                        // The kept entries are written back with Gson as a JSON array, the form
                        // the JSONArray parsing above reads.
                        npm.items = new Gson().toJson(items);
                    } else {
                        npm.items = "";
                    }
                }
            }
        }
        // The channel's rows are deleted and saved again, so saveAll assigns new lId and rid
        // values. Rows with no items are skipped by saveAll, and saveAll returns at once when
        // itemModels is null.
        deleteByCid(cid);
        saveAll(itemModels);
    }

}
