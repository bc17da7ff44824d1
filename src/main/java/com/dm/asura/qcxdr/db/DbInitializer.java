/*
 * Takes an xUtils DbManager and returns without doing anything with it.
 */
package com.dm.asura.qcxdr.db;

import org.xutils.DbManager;

public class DbInitializer {

	public static void init(DbManager db){
	}
}
