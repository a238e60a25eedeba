/*
 * Opens the data-acquisition database with one six-column text table, which is wiped and recreated
 * whenever its version rises.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;

/**
 * 数据采集数据库
 */
public class DataAcquisitionDBHelper extends TablesDBHelper {

	public DataAcquisitionDBHelper(Context context) {
		super(context, Constants.DBNAME_DATA, Constants.DBVERSION_DATA, new String[][] {
				{ Constants.TABLE_NAME_DATA,
						"(DQ_Key text, DQ_FakeID text, DQ_DataTime text, DQ_Content text, isClickId text, SyncStatus text)" } });
	}
}
