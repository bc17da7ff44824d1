/*
 * Keeps one cached login record, made of tel, closeTime and downTime, in the xUtils database that
 * BaseApplication.daoConfig configures. save clears the table through deleteAll before it writes,
 * so findCache, which takes the first row, normally sees only the latest record. Each database
 * call catches and drops its exception, so a failure shows up only as a missing or stale row, or
 * as null from findCache.
 */
package com.dm.asura.qcxdr.model.login;

import com.dm.asura.qcxdr.base.BaseApplication;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

@Table(name = "LoginCacheModel")
public class LoginCacheModel
{

    public LoginCacheModel()
    {

    }

    /**
     * Primary key; saveOrUpdate matches rows on it, but save has already emptied the table before
     * it writes.
     */
    @Column(name = "lId", isId = true)
    public String lId;
    @Column(name = "tel")
    public String tel;
    @Column(name = "closeTime")
    public Date closeTime;
    @Column(name = "downTime")
    public long downTime;

    public long getDownTime()
    {
        return downTime;
    }

    /**
     * The int argument is widened into the long field.
     */
    public void setDownTime(int downTime)
    {
        this.downTime = downTime;
    }

    public Date getCloseTime()
    {
        return closeTime;
    }

    public void setCloseTime(Date closeTime)
    {
        this.closeTime = closeTime;
    }

    public String getTel()
    {
        return tel;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public String getlId()
    {
        return lId;
    }

    public void setlId(String lId)
    {
        this.lId = lId;
    }

    /**
     * Deleting first keeps the table at one row. If the delete fails silently, the old row stays
     * and findCache may return it instead of model.
     */
    public static void save(LoginCacheModel model)
    {
        deleteAll();
        try
        {
            x.getDb(BaseApplication.daoConfig).saveOrUpdate(model);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Returns null both when no record is cached and when the query throws.
     */
    public static LoginCacheModel findCache()
    {
        LoginCacheModel model = null;
        try
        {
            model = x.getDb(BaseApplication.daoConfig).selector(LoginCacheModel.class).findFirst();
        }
        catch (Exception ex)
        {
        }
        return model;
    }

    public static void deleteAll()
    {
        try
        {
            x.getDb(BaseApplication.daoConfig).delete(LoginCacheModel.class);
        }
        catch (Exception ex)
        {
        }
    }

}
