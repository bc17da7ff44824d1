/*
 * Caches raw response bodies per numeric category and keeps the count per category small by
 * deleting the oldest rows by time. save trims a category before inserting a new row.
 * deleteOverdueData parses each cached body, removes the given ids from its articles and asks
 * maps, and then replaces the category's rows with the rewritten copies. Errors are logged or
 * ignored and are never thrown to callers.
 */
package com.dm.asura.qcxdr.db.dbDao.news;

import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.article.ArticlesModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsResponseBodyModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class NewsResponseBodyModelDao {

    /**
     * 每个cid保留最新7个数据
     */
    public static void save(NewsResponseBodyModel model) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Trimming runs before the insert: with 10 stored rows the three oldest go, leaving 7,
            // and the save makes 8. A category can therefore hold 8 rows after save.
            delete(model.cid);
            db.save(model);
        } catch (Exception e) {
            Log.e("出错", String.valueOf(e.getMessage()));
        }
    }

    public static List<NewsResponseBodyModel> findAll(int cid, Boolean isDesc) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<NewsResponseBodyModel> list = null;
        try {
            // Ascending order puts the oldest rows first, which delete depends on.
            list = db.selector(NewsResponseBodyModel.class).where("cid", "=", cid)
                    .orderBy("time", isDesc)
                    .findAll();
        } catch (Exception e) {
            Log.e("出错", String.valueOf(e.getMessage()));
        }
        return list;
    }

    /**
     * 每个cid保留最新7个数据
     */
    public static void delete(int cid) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<NewsResponseBodyModel> list = findAll(cid, false);
        if (list != null && list.size() > 7) {
            try {
                // With 9 rows in ascending time order, this deletes indexes 0 and 1 and keeps the
                // 7 newest. A failure stops the loop without a log.
                for (int i = 0; i < list.size() - 7; i++) {
                    db.delete(list.get(i));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 全部删除
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(NewsResponseBodyModel.class);
        } catch (Exception e) {

        }
    }


    public static void deleteOverdueData(int cid, List<String> outedIds) {
        if (outedIds == null || outedIds.size() == 0) {
            return;
        }
        try {
            // Rows come newest first, and they are saved back in this order.
            List<NewsResponseBodyModel> list = findAll(cid, true);
            if (list != null && list.size() > 0) {
                for (String pid : outedIds) {
                    for (NewsResponseBodyModel model : list) {
                        // Rows with a null body are saved back unchanged.
                        if (model.responseBody != null) {
                            // 遍历每一个对象
                            ArticlesModel articlesModel = ArticlesModel.fromJson(model.responseBody);
                            if (articlesModel != null && articlesModel.data != null
                                    && articlesModel.data.articles != null
                                    && articlesModel.data.articles.containsKey(pid)) {
                                // The key is removed from a new HashMap copy, which then replaces
                                // the parsed map on the model.
                                Map<String, NewsCell> maps = new HashMap<>();
                                maps.putAll(articlesModel.data.articles);
                                maps.remove(pid);
                                articlesModel.data.articles = maps;
                            }
                            if (articlesModel != null && articlesModel.data != null
                                    && articlesModel.data.asks != null
                                    && articlesModel.data.asks.containsKey(pid)) {
                                Map<String, NewsCell> maps = new HashMap<>();
                                maps.putAll(articlesModel.data.asks);
                                maps.remove(pid);
                                articlesModel.data.asks = maps;
                            }
                            if (articlesModel != null) {
                                // The body is serialised again even when no key was found, so
                                // every row is rewritten in Gson's form.
                                model.responseBody = new Gson().toJson(articlesModel);
                            }
                        }
                    }
                }

                // This is only reached with a non-empty list. A failure partway through leaves
                // only the rows saved before it, because the exception is ignored.
                DbManager db = x.getDb(BaseApplication.daoConfig);
                db.delete(NewsResponseBodyModel.class,
                        WhereBuilder.b("cid", "=", cid));
                for (NewsResponseBodyModel model : list) {
                    db.save(model);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
