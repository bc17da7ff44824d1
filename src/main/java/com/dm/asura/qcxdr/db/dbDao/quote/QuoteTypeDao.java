/*
 * Keeps the list of quote types in the xUtils database from BaseApplication.daoConfig. saveAll
 * replaces the table contents with a new list. loadTypes reads the list back, and falls back to
 * parsing a JSON array from the bundled asset quoteType.txt when the table is empty or the query
 * fails. The asset fallback returns the parsed models without writing them to the database. Errors
 * are printed and swallowed.
 */
package com.dm.asura.qcxdr.db.dbDao.quote;

import android.content.Context;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * 行情类型dao
 *
 */
public class QuoteTypeDao {
    /**
     * <pre>
     *     保存所有
     * </pre>
     */
    public static void saveAll(List<QuoteTypeModel> models) {
        // The table is cleared before any insert. An empty list leaves it empty, and a null list
        // fails inside the try after the clear, so it also leaves the table empty.
        deleteAll();

        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            // An error stops the inserts part-way and keeps the items already saved.
            for (QuoteTypeModel model : models) {
                db.saveOrUpdate(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     删除全部
     * </pre>
     */
    public static void deleteAll() {
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            db.delete(QuoteTypeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     加载类型的方法，数据库中没有时从assets读取
     * </pre>
     */
    public static List<QuoteTypeModel> loadTypes(Context context) {
        List<QuoteTypeModel> models = null;
        DbManager db = x.getDb(BaseApplication.daoConfig);
        try {
            models = db.selector(QuoteTypeModel.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (models == null || models.size() == 0) {
            try {
                InputStream inputStream = context.getAssets().open("quoteType.txt");
                // The buffer is sized by available() and filled with a single read call.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);

                String json = new String(buffer, "utf8");
                if (json != null) {
                    try {
                        // Each array element is read as a JSON object, serialized again and passed
                        // to QuoteTypeModel.fromJson; null results are skipped. A parse error
                        // leaves models with the database result, which is null or empty.
                        JSONArray jsonArray = new JSONArray(json);
                        if (jsonArray != null) {
                            List<QuoteTypeModel> typeModels = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null && !StringUtils.isEmpty(jsonObject.toString())) {
                                    QuoteTypeModel model = QuoteTypeModel.fromJson(jsonObject.toString
                                            ());
                                    if (model != null) {
                                        typeModels.add(model);
                                    }
                                }
                            }

                            // The asset models are returned but not saved, so the next call reads
                            // the asset again until saveAll runs.
                            models = typeModels;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns null when the query failed and the asset could not be read or parsed.
        return models;
    }
}
