package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 缓存数据库
 */
public class CacheDBHelper extends SQLiteOpenHelper {

	public CacheDBHelper(Context context) {
		super(context, Constants.DBNAME_CACHE, null, Constants.DBVERSION_CACHE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_CACHE);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_CACHE
				+ "(C_Key text, C_Contents text, C_AddDate text, SyncStatus text)");
	}
}
