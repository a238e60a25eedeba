/*
 * Opens the operation-article cache database with one ten-column text table; it has no SyncStatus
 * column, unlike most tables in these databases.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 运营文章缓存数据库
 */
public class OperationDBHelper extends TablesDBHelper {

	public OperationDBHelper(Context context) {
		super(context, Constants.DBNAME_OPERATION, Constants.DBVERSION_OPERATION, new String[][] {
				{ Constants.TABLE_NAME_OPERATION,
						"(typecode text, dianzanNum text, praiseNum text, name text, type text, description text, photo text, contentURL text, addtime text, istop text)" } });
	}
}
