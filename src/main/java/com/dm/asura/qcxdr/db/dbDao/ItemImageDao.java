/*
 * Stores ItemImage rows under a pid and reads or deletes them by that pid, through the shared
 * xUtils DbManager. saveAll stamps the pid onto each image so later findByPid and deleteByPid
 * calls match them.
 */
package com.dm.asura.qcxdr.db.dbDao;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.ItemImage;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

public class ItemImageDao {
	
	/**
	 * 保存【图片信息】对象
	 * @param itemImages
	 */
	public static void saveAll(List<ItemImage> itemImages,String pid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			for(ItemImage item : itemImages){
				// The pid argument overwrites the pid each item carried, so the caller's items are
				// changed in place.
				item.pid = pid;
				db.saveOrUpdate(item);
			}
		} catch (Exception e) {
		
		}
	}
	
	
	
	public static List<ItemImage> findByPid(String pid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<ItemImage> itemImages = null; 
		
		try {
			// Returns every image for the pid, or null when the query throws.
			itemImages = db.selector(ItemImage.class)
				.where("pid","=",pid)
				.findAll();
		} catch (Exception e) {
			
		}
		return itemImages;
	}
	
	public static void deleteByPid(String pid){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.delete(ItemImage.class,WhereBuilder.b("pid","=",pid));
		} catch (Exception e) {
	
		}
	}
	
	
}
