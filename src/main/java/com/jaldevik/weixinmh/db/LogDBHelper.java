package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;

/**
 * 统计日志数据库
 */
public class LogDBHelper extends SQLiteOpenHelper {

	public LogDBHelper(Context context) {
		super(context, Constants.DBNAME_LOG, null, Constants.DBVERSION_LOG);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_FANS_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_MESSAGE_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_NAME_ARTICLE_LOG);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_FANS_LOG
				+ "(FL_FakeID text, FL_Date text, FL_NewUser text, FL_CancelUser text, FL_NetUser text, FL_CumulateUser text, SyncStatus text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_MESSAGE_LOG
				+ "(ML_FakeID text, ML_Date text, ML_MsgUser text, ML_MsgCount text, ML_MsgPerUser text, SyncStatus text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLE_NAME_ARTICLE_LOG
				+ "(AL_FakeID text, AL_Date text, AL_Title text, AL_TargetUser text, AL_ShareUser text, AL_ShareCount text, AL_OriPageReadUser text, AL_OriPageReadCount text, AL_IntPageReadUser text, AL_IntPageReadCount text, AL_IntPageConversion text, AL_Conversion text, SyncStatus text)");
	}
}
