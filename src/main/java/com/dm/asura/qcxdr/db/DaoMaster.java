/*
 * Offers one static entry point that receives an xUtils DbManager and returns without using it.
 */
package com.dm.asura.qcxdr.db;

import org.xutils.DbManager;

public class DaoMaster {
	public static void deleteDataTable(DbManager db) {
	}
}
