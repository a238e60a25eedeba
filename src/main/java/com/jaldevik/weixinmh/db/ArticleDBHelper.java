package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 图文列表数据库
 */
public class ArticleDBHelper extends SQLiteOpenHelper {

	public ArticleDBHelper(Context context) {
		super(context, Constants.DBNAME_ARTICLE, null, Constants.DBVERSION_ARTICLE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_ARTICLE_LIST);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_ARTICLE_LIST
				+ "(AL_ArticleID text, AL_FakeID text, AL_Type text, AL_Title text, AL_Date text, AL_Source text, AL_ReadNum text, AL_PraiseNum text, AL_Json text, AL_ContentUrl text, AL_Content text, SyncStatus text)");
	}
}
