package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 运营文章缓存数据库
 */
public class OperationDBHelper extends SQLiteOpenHelper {

	public OperationDBHelper(Context context) {
		super(context, Constants.DBNAME_OPERATION, null, Constants.DBVERSION_OPERATION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_OPERATION);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_OPERATION
				+ "(typecode text, dianzanNum text, praiseNum text, name text, type text, description text, photo text, contentURL text, addtime text, istop text)");
	}
}
