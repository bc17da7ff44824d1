/*
 * Caches server news responses per category id (cid) in the xUtils SQLite database configured by
 * BaseApplication.daoConfig. saveNews first trims the stored rows for the category through delete,
 * which reads them in ascending time order via findByCid and drops all but the last 7. It then
 * writes the new model. removeArticles rewrites every cached response of a category: it parses
 * each stored JSON body, takes the given article ids out of its articles and asks maps, serializes
 * it again, and replaces the category's rows with the edited models. Database errors are logged or
 * swallowed, so callers get null or no change instead of an exception.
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

/**
 * 新闻dao
 *
 */
public class NewsDao {
    /**
     * <pre>
     *     保存新闻
     * </pre>
     *
     * @param model
     */
    public static void saveNews(NewsResponseBodyModel model) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Trimming runs before the write, so a category can hold up to 8 rows afterwards. For
            // example, with 10 stored rows, 3 are deleted and 7 remain; saving the new response
            // can make 8.
            delete(model.cid);
            db.saveOrUpdate(model);
        } catch (Exception ex) {
            Log.e("出错", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * <pre>
     *     根据类别id，查找新闻
     * </pre>
     *
     * @param cid
     * @param desc 是否按时间倒序
     */
    public static List<NewsResponseBodyModel> findByCid(int cid, Boolean desc) {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        List<NewsResponseBodyModel> newsResponseBodyModels = null;
        try {
            // desc sets the direction of the time ordering. true puts the largest time first and
            // false the smallest first; delete depends on the false case. If the query throws, the
            // method returns null.
            newsResponseBodyModels = db.selector(NewsResponseBodyModel.class).where("cid", "=",
                    cid).orderBy("time", desc).findAll();
        } catch (Exception ex) {
            Log.e("出错", String.valueOf(ex.getMessage()));
        }
        return newsResponseBodyModels;
    }

    /**
     * <pre>
     *     只保存某一条件下的7条记录
     * </pre>
     */
    public static void delete(int cid) {
        DbManager db = x.getDb(BaseApplication.daoConfig);

        List<NewsResponseBodyModel> newsResponseBodyModels = findByCid(cid, false);

        // Nothing is deleted when the category has 7 rows or fewer, or when the query failed and
        // returned null.
        if (newsResponseBodyModels == null || newsResponseBodyModels.size() <= 7) {
            return;
        }

        try {
            // The rows are in ascending time order, so the first size-7 entries have the smallest
            // times. For example, 10 rows delete indexes 0 to 2 and keep 3 to 9. An exception
            // stops the loop silently and leaves the rows deleted so far.
            for (int i = 0; i < newsResponseBodyModels.size() - 7; i++) {
                db.delete(newsResponseBodyModels.get(i));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * <pre>
     *     删除所有
     * </pre>
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // Clears the whole table for every category, not just one cid.
            db.delete(NewsResponseBodyModel.class);
        } catch (Exception e) {

        }
    }

    /**
     * <pre>
     *     从缓存的新闻中删除指定的文章
     * </pre>
     *
     * @param cid
     * @param aids
     */
    public static void removeArticles(int cid, List<String> aids) {
        // A null or empty id list returns at once, without reading the database.
        if (aids == null || aids.size() == 0) {
            return;
        }

        try {
            List<NewsResponseBodyModel> newsResponseBodyModels = findByCid(cid, true);

            if (newsResponseBodyModels != null && newsResponseBodyModels.size() > 0) {
                for (String aid : aids) {
                    for (NewsResponseBodyModel model : newsResponseBodyModels) {
                        if (model.responseBody != null) {
                            // The outer loop is over ids, so each body is parsed and written back
                            // once per id. Each pass starts from the JSON produced by the pass
                            // before.
                            ArticlesModel articlesModel = ArticlesModel.fromJson(model.responseBody);

                            if (articlesModel != null && articlesModel.data != null && articlesModel
                                    .data.articles != null && articlesModel.data.articles
                                    .containsKey(aid)) {
                                // Removal is done on a new HashMap copy, and the copy is stored
                                // back in the field. The iteration order of the original map type
                                // is not carried over.
                                Map<String, NewsCell> map = new HashMap<String, NewsCell>();
                                map.putAll(articlesModel.data.articles);
                                map.remove(aid);
                                articlesModel.data.articles = map;
                            }

                            if (articlesModel != null && articlesModel.data != null && articlesModel
                                    .data.asks != null && articlesModel.data.asks.containsKey
                                    (aid)) {
                                Map<String, NewsCell> map = new HashMap<String, NewsCell>();
                                map.putAll(articlesModel.data.asks);
                                map.remove(aid);
                                articlesModel.data.asks = map;
                            }

                            if (articlesModel != null) {
                                // The body is re-serialized whenever it parsed, even when no id
                                // was found in it.
                                model.responseBody = new Gson().toJson(articlesModel);
                            }
                        }
                    }
                }

                DbManager db = x.getDb(BaseApplication.daoConfig);
                // All rows for the category are deleted, then the in-memory models are saved back.
                // The set of rows stays the same, but their bodies are edited.
                db.delete(NewsResponseBodyModel.class, WhereBuilder.b("cid", "=", cid));
                for (NewsResponseBodyModel model : newsResponseBodyModels) {
                    db.saveOrUpdate(model);
                }
            }
        } catch (Exception e) {

        }
    }
}
