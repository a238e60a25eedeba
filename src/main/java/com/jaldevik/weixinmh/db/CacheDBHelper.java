/*
 * Opens the cache database with a single key, contents and date table; every column is text, the
 * date included.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 缓存数据库
 */
public class CacheDBHelper extends TablesDBHelper {

	public CacheDBHelper(Context context) {
		super(context, Constants.DBNAME_CACHE, Constants.DBVERSION_CACHE, new String[][] {
				{ Constants.TABLE_NAME_CACHE,
						"(C_Key text, C_Contents text, C_AddDate text, SyncStatus text)" } });
	}
}
