/*
 * Keeps liked cells in their own NewsLike table, matched by pid. isExit checks for a row,
 * deleteLike removes it and saveLike replaces it. Each database call swallows its exception, so a
 * failure reads as absent or does nothing.
 */
package com.dm.asura.qcxdr.model.news;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

@Table(name = "NewsLike")
public class NewsLike extends NewsCell
{
    public NewsLike()
    {

    }

    public static NewsLike fromJSon(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsLike.class);
    }

    public static boolean isExit(NewsCell newsCell)
    {
        boolean isExite = false;
        try
        {
            // Returns false both when no row has the pid and when the query throws.
            NewsLike news = x.getDb(BaseApplication.daoConfig).selector(NewsLike.class).where("pid", "=", newsCell.pid)
                    .findFirst();
            isExite = news != null;
        }
        catch (Exception ex)
        {
        }
        return isExite;
    }

    public static void deleteLike(NewsCell newsCell)
    {
        try
        {
            x.getDb(BaseApplication.daoConfig).delete(NewsLike.class, WhereBuilder.b("pid", "=", newsCell.pid));
        }
        catch (Exception ex)
        {
        }
    }

    public static void saveLike(NewsCell cell)
    {
        Gson gson = new Gson();
        // Serializing and then re-parsing copies the cell's fields into a NewsLike, so xUtils
        // writes it to the NewsLike table instead of the NewsCell table.
        String json = gson.toJson(cell);
        if (!StringUtils.isEmpty(json))
        {
            // Clearing rows with the same pid first leaves one row per pid, even when the lId
            // differs.
            deleteLike(cell);
            NewsLike objCell = NewsLike.fromJSon(json);
            try
            {
                x.getDb(BaseApplication.daoConfig).saveOrUpdate(objCell);
            }
            catch (Exception ex)
            {
            }
        }
    }
}
