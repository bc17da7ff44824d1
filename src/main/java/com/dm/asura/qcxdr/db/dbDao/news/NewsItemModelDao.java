/*
 * Stores, for each category, rows whose items field holds a JSON array of article entries, and
 * turns those rows back into cached NewsCell objects. Only saveItems writes rows, and it numbers
 * them by list position. findAll and findData read them back in descending lId order. updateItems
 * removes given keys from every row of a category, and also any key whose NewsCell lookup fails.
 * It then deletes the category's rows and saves the edited list again, so it relies on deleteCid
 * running before saveItems. Database errors are logged and swallowed, which leaves callers with
 * null, partial or unchanged data.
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsItemModelDao {

    /**
     * 存储已经经过处理的items数据
     */
    public static void saveItems(List<NewsItemModel> models) {
        if (models == null) {
            return;
        }
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // One try wraps the whole loop, so the first failed save stops the rest, while rows
            // saved before it stay written.
            for (int i = 0; i < models.size(); i++) {
                NewsItemModel model = models.get(i);
                if (model.items != null && model.items.length() > 0) {
                    // lId comes from list position, not from anything in the model: index 0 gets
                    // "100" and index 2 gets "102".
                    model.lId = (100 + i) + "";
                    // A fresh UUID is made on every save, so a row's rid changes each time
                    // updateItems saves its category again.
                    model.rid = UUID.randomUUID().toString();
                    db.save(model);
                }
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }


    /**
     * 因为存储在这张表的数据很多操作都是删后重新添加的
     * 所以设定每一个cid类目的数据在这里只能唯一
     */
    public static void deleteCid(String cid) {
        if (cid == null) {
            return;
        }
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // This removes every row of the category, not just one.
            db.delete(NewsItemModel.class,
                    WhereBuilder.b("cid", "=", cid));
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
    }

    public static List<NewsItemModel> findAll(String cid) {
        if (cid == null) {
            // Null is returned both for a null cid and when the query throws.
            return null;
        }
        List<NewsItemModel> list = null;
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            list = db.selector(NewsItemModel.class).where("cid", "=", cid)
                    .orderBy("lId", false)
                    .findAll();
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return list;
    }

    /**
     * 按分类分页取出持久化存储并过滤后的缓存数据
     */
    public static List<NewsCell> findData(String cid, int page, int limit){
        if (cid == null) {
            return null;
        }
        List<NewsCell> outList = new ArrayList<>();
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Paging counts rows, not articles: page 2 with limit 10 skips the first 20 rows in
            // descending lId order, and each row can expand into many cells.
            List<NewsItemModel> list = db.selector(NewsItemModel.class).where("cid", "=", cid)
                    .orderBy("lId", false).offset(page * limit).limit(limit)
                    .findAll();
            if (list != null && list.size() > 0) {
                for (NewsItemModel model : list) {
                    if (model.items == null || model.items.length() <= 0) {
                        continue;
                    }
                    // A malformed items string throws here, and the catch below ends the whole
                    // method, returning only the cells gathered so far.
                    JSONArray array = new JSONArray(model.items);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ArticlesItemsModel itemModel = ArticlesItemsModel.fromJson(object.toString());
                        if (itemModel == null || itemModel.key == null) {
                            continue;
                        }
                        // Entries whose key has no stored NewsCell are dropped without notice.
                        NewsCell cell = NewsCellDao.findByItemsId(itemModel.key);
                        if (cell != null) {
                            outList.add(cell);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("", String.valueOf(e.getMessage()));
        }
        return outList;
    }

    /**
     * 1. 把当前类目下的ItemModel都取出来
     * 2. 从每一个ItemModel中删去对应的key
     * 3. 把更新后的modelList替换之前的对应数据
     *
     * @param outedIds 需要删除的字段
     */
    public static void updateItems(String cid, List<String> outedIds) {
        if (cid == null || outedIds == null || outedIds.size() == 0) {
            return;
        }

        // Rows come back in descending lId order, and saveItems later numbers them again from 100
        // in this list order.
        List<NewsItemModel> list = NewsItemModelDao.findAll(cid);
        if (list != null && list.size() > 0) {
            // The outer loop runs once per removed id, so each row's items is parsed once for each
            // id. Once a pass empties a row, its items is null and later passes skip it.
            for (String pid : outedIds) {
                for (NewsItemModel model : list) {
                    List<ArticlesItemsModel> outList = new ArrayList<>();
                    if (model.items == null || model.items.length() <= 0) {
                        continue;
                    }

                    try {
                        JSONArray array = new JSONArray(model.items);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ArticlesItemsModel itemModel = ArticlesItemsModel.fromJson(object.toString());
                            if (itemModel == null || itemModel.key == null || itemModel.key.equals(pid)) {
                                continue;
                            }
                            // Besides removing pid, this also drops any entry whose NewsCell no
                            // longer exists.
                            if (NewsCellDao.findByItemsId(itemModel.key)!=null) {
                                outList.add(itemModel);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse error, the entries collected before it still replace items,
                        // so the rest of that row is not kept.
                        Log.i("", String.valueOf(e.getMessage()));
                    }
                    // When filtering leaves nothing, items is cleared, so saveItems skips the
                    // emptied model.
                    model.items = outList.size() > 0 ? new Gson().toJson(outList) : null;
                }
            }
        }

        // 先删
        NewsItemModelDao.deleteCid(cid);
        // 再存
        NewsItemModelDao.saveItems(list);
    }
}
