/*
 * Holds a list of cells together with a list of pid strings marked for deletion. It has no
 * persistence, and both lists stay null until they are set.
 */
package com.dm.asura.qcxdr.model.news;

import java.util.List;

public class NewsFilterModel
{
    public NewsFilterModel()
    {

    }

    public List<NewsCell> cells;
    public List<String> deletePids;

    public List<NewsCell> getCells()
    {
        return cells;
    }

    public void setCells(List<NewsCell> cells)
    {
        this.cells = cells;
    }

    public List<String> getDeletePids()
    {
        return deletePids;
    }

    public void setDeletePids(List<String> deletePids)
    {
        this.deletePids = deletePids;
    }

}
