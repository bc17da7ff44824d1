/*
 * Reads, saves and updates patch info rows (PatchInfo) through the shared xUtils DbManager.
 * findFirst returns the first stored row; updateStatus rewrites the row whose patch_v matches the
 * given object. Failures are logged and not rethrown.
 */
package com.dm.asura.qcxdr.db.dbDao;

import android.content.ContentValues;
import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.ChannelDbHelper;
import com.dm.asura.qcxdr.model.PatchInfo;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

/**
 * 查询，添加，修改增量更新数据
 */
public class PatchInfoDao {



	//查询第一条补丁信息
	public static PatchInfo findFirst(){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		List<PatchInfo> patchInfos = null;
		try {
			// Loads every row only to return the first one; null is returned both for an empty
			// table and for a failed query.
			patchInfos = db.selector(PatchInfo.class).findAll();
			if(patchInfos != null && patchInfos.size() > 0 ){
				return patchInfos.get(0);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}


	public static void save(PatchInfo patchInfo){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		try {
			db.saveOrUpdate(patchInfo);
		} catch (Exception e) {
			Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
		}
	}


	public static void updateStatus(PatchInfo patchInfo){
		DbManager db = x.getDb(BaseApplication.daoConfig);
		ContentValues contentValues = new ContentValues();
		contentValues.put(ChannelDbHelper.IS_DOWNLOAD,String.valueOf(patchInfo.isDownLoad));
		contentValues.put(ChannelDbHelper.IS_UPDATE,String.valueOf(patchInfo.isUpdate));
		try {

			// Every row whose patch_v equals the object's value gets all six listed columns, not
			// just the two flags; if no row matches, nothing is written and no error is raised.
			db.update(PatchInfo.class, WhereBuilder.b("patch_v", "=",
							patchInfo.patch_v)
					,new KeyValue("isDownLoad",patchInfo.isDownLoad)
					,new KeyValue("isUpdate",patchInfo.isUpdate)
					,new KeyValue("pid",patchInfo.pid)
					,new KeyValue("app_v",patchInfo.app_v)
					,new KeyValue("patch_v",patchInfo.patch_v)
					,new KeyValue("patch_url", patchInfo.patch_url)
			);
		} catch (Exception e) {
			Log.e("DATA", "BBSChannelsDao=>" + e.getMessage(), e);
		}
	}
}
