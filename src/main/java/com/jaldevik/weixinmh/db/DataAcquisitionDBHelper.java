package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 数据采集数据库
 */
public class DataAcquisitionDBHelper extends SQLiteOpenHelper {

	public DataAcquisitionDBHelper(Context context) {
		super(context, Constants.DBNAME_DATA, null, Constants.DBVERSION_DATA);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_DATA);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_DATA
				+ "(DQ_Key text, DQ_FakeID text, DQ_DataTime text, DQ_Content text, isClickId text, SyncStatus text)");
	}
}
