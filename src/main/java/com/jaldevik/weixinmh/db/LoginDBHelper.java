package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 登录历史与快捷回复数据库
 */
public class LoginDBHelper extends SQLiteOpenHelper {

	public LoginDBHelper(Context context) {
		super(context, Constants.DBNAME_LOGIN, null, Constants.DBVERSION_LOGIN);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_LOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_REPLYLISLT);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_LOGIN
				+ "(wxid text, username text, password text, email text, wxAccount text, time text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_REPLYLISLT
				+ "(id text, content text, time text, fakeid text)");
	}
}
