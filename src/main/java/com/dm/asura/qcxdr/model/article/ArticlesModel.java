/*
 * Wraps an article list response and turns it into a NewsFilterModel for one channel id (cid).
 * Both filters walk data.items in order, resolve each entry to a NewsCell from the asks or
 * articles map, and keep only cells that NewsCellDao reports as not already stored. returnFilter
 * also records the newest and oldest creation times for the channel through NewsCtimeDao, and
 * deletes the pids the response lists as removed from the cell and image tables. It then starts
 * background threads that prune those pids from the saved item lists and append the raw items
 * batch to the channel's saved list through saveItems.
 */
package com.dm.asura.qcxdr.model.article;

import com.dm.asura.qcxdr.db.dbDao.ItemImageDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCtimeDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsItemDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsCtimeModel;
import com.dm.asura.qcxdr.model.news.NewsFilterModel;
import com.dm.asura.qcxdr.model.news.NewsItemModel;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ArticlesModel {
    /**
     * A response counts as successful only when status equals 1.
     */
    static public int status_success=1;
    public int status;
    public String message;
    public String rid;
    public ArticlesDataModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public ArticlesDataModel getData() {
        return data;
    }

    public void setData(ArticlesDataModel data) {
        this.data = data;
    }

    public boolean isSuccess(){
        return status == status_success;
    }

    /**
     * Read-only counterpart of returnFilter: it runs only the NewsCellDao existence check and
     * writes nothing.
     */
    public NewsFilterModel localFilter(int cid){
        NewsFilterModel newsFilterModel = new NewsFilterModel();
        List<NewsCell> cells = new ArrayList<>();
        if(data!=null&&data.items!=null) {
            try {

                for (ArticlesItemsModel items : data.items) {
                    // Entries missing map or key are skipped; a map value other than articles or
                    // asks leaves cell null, so that entry is dropped.
                    if(items.map!=null&&items.key!=null) {
                        NewsCell cell = null;
                        if (items.map.equals(ArticlesItemsModel.map_articles)) {
                            if (data.articles != null)
                                cell = data.articles.get(items.key);
                        }
                        else if (items.map.equals(ArticlesItemsModel.map_asks)) {
                            if (data.asks != null)
                                cell = data.asks.get(items.key);
                        }
                        else if(items.map.equals(ArticlesItemsModel.map_banner)){

                        }
                        if (cell != null) {
                            if(!NewsCellDao.exists(cell))
                                cells.add(cell);
                        }
                    }
                }
            } catch (Exception e) {}
        }
        newsFilterModel.cells = cells;
        return newsFilterModel;
    }

    /**
     * Returns the new cells and the deleted pids; isNew only decides whether saveItems puts this
     * batch at the front or the back of the channel's saved list.
     */
    public NewsFilterModel returnFilter(final int cid, boolean isNew){

        NewsFilterModel newsFilterModel = new NewsFilterModel();
        List<NewsCell> cells = new ArrayList<>();
        List<String> deletePids = new ArrayList<>();
        if(data!=null) {
            try {

                if(data.items!=null) {
                    // Loads the channel's time bounds, or starts a fresh record with a random lid
                    // when none exists, so the bounds set below extend the stored ones.
                    NewsCtimeModel ctime = NewsCtimeDao.findWithCid(String.valueOf(cid));
                    if(ctime==null){
                        ctime = new NewsCtimeModel();
                        ctime.lid = UUID.randomUUID().toString();
                    }
                    for (ArticlesItemsModel items : data.items) {
                        if(items.map!=null&&items.key!=null) {
                            NewsCell cell = null;
                            if (items.map.equals(ArticlesItemsModel.map_articles)) {
                                if (data.articles != null)
                                    cell = data.articles.get(items.key);
                            }
                            else if (items.map.equals(ArticlesItemsModel.map_asks)) {
                                if (data.asks != null)
                                    cell = data.asks.get(items.key);
                            }
                            else if(items.map.equals(ArticlesItemsModel.map_banner)){

                            }
                            if (cell != null) {
                                // cid is assigned before the existence check runs; cells already
                                // stored are neither returned nor used for the time bounds.
                                cell.cid = cid;
                                if(!NewsCellDao.exists(cell)) {
                                    cell.itemsId = items.key;
                                    cells.add(cell);
                                    updateCTime(cell,ctime);
                                }
                            }
                        }
                    }

                    // The time record is written only for a positive cid, even when no new cell
                    // changed it.
                    if(ctime!=null&&cid>0) {
                        ctime.cid = String.valueOf(cid);
                        NewsCtimeDao.updateNewsCtime(ctime);
                    }
                }
                // Deleted pids are removed from the cell and image tables on the calling thread,
                // then collected so that both the caller and the item list pruning see them.
                if(data.deleteItem!=null){
                    if(data.deleteItem.getDel_articles()!=null){
                        for(String pid:data.deleteItem.getDel_articles()){
                            NewsCellDao.deleteByPid(pid);
                            ItemImageDao.deleteByPid(pid);
                        }
                        deletePids.addAll(data.deleteItem.getDel_articles());
                    }

                    if(data.deleteItem.getDel_asks()!=null){
                        for(String pid:data.deleteItem.getDel_asks()){
                            NewsCellDao.deleteByPid(pid);
                            ItemImageDao.deleteByPid(pid);
                        }
                        deletePids.addAll(data.deleteItem.getDel_asks());
                    }
                    if(deletePids.size()>0)
                    {
                        final int finalCid = cid;
                        final List<String> finalDeletePids = deletePids;
                        // Pruning the saved item lists runs on a separate thread, so it may finish
                        // after this method returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewsItemDao.removeItems(String.valueOf(finalCid), finalDeletePids);
                            }
                        }).start();
                    }

                }
                // Saving the batch also runs on its own thread, and only for a positive cid with
                // at least one item.
                if(data.items.size()>0&&cid>0) {
                    final boolean finalIsNew = isNew;
                    final int finalCid1 = cid;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveItems(finalIsNew, finalCid1);
                        }
                    }).start();

                }
            } catch (Exception e) {}

        }
        newsFilterModel.cells = cells;
        newsFilterModel.deletePids = deletePids;
        return newsFilterModel;
    }

    /**
     * Rebuilds the channel's saved item list: it reads the existing rows, adds the current
     * data.items serialized as one JSON row, then deletes all rows for the cid and saves the whole
     * list back. For example, with rows [A, B] stored, isNew true gives [new, A, B] and false
     * gives [A, B, new].
     */
    void saveItems(boolean isNew, int cid){
        List<NewsItemModel> items = new ArrayList<>();
        List<NewsItemModel> tmpItems = NewsItemDao.findByCid(String.valueOf(cid));
        if(tmpItems!=null&&tmpItems.size()>0) {
            items.addAll(tmpItems);
        }
        NewsItemModel item = new NewsItemModel();
        item.cid = String.valueOf(cid);
        item.items = new Gson().toJson(data.items);
        // newest batch goes first
        if(isNew) {
            items.add(0,item);
        }
        else {
            items.add(item);
        }
        NewsItemDao.deleteByCid(String.valueOf(cid));
        NewsItemDao.saveAll(items);
    }

    /**
     * Widens the newest and oldest bounds in ctime using the cell's parsed time in milliseconds,
     * keeping asks and other cells apart by isAsk; 0 means unset, so the first cell sets both
     * bounds. For example, ask cells at 2000 and then 1000 leave ask_nctime at 2000 and ask_octime
     * at 1000, each paired with its original time string.
     */
    void updateCTime(NewsCell cell,NewsCtimeModel ctime){
        if(cell.cTime!=null) {
            long cTime = DateUtil.stringToDate(cell.cTime, "yyyy-MM-dd HH:mm:ss").getTime();
            if(cell.isAsk()) {
                if(ctime.ask_nctime==0||cTime>ctime.ask_nctime){
                    ctime.ask_nctime = cTime;
                    ctime.ask_nTime = cell.cTime;
                }


                if(ctime.ask_octime==0||cTime<ctime.ask_octime){
                    ctime.ask_octime = cTime;
                    ctime.ask_oTime = cell.cTime;
                }

            }
            else {
                if(ctime.news_nctime==0||cTime>ctime.news_nctime){
                    ctime.news_nctime = cTime;
                    ctime.news_nTime = cell.cTime;
                }


                if(ctime.news_octime==0||cTime<ctime.news_octime){
                    ctime.news_octime = cTime;
                    ctime.news_oTime = cell.cTime;
                }
            }

        }
    }

    public static ArticlesModel fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data,ArticlesModel.class);
    }

}
