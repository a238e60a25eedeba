/*
 * Opens the wxmanagedb SQLite database and defines its five tables, sharing one helper per process
 * through getInstance. onCreate builds the tables on first open. When DATA_VERSION differs from
 * the stored version, onUpgrade drops all five tables and rebuilds them, so stored rows are lost
 * whatever the old version was.
 */
package com.jaldevik.weixinmh.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.db.ArticleDBHelper;

public class SqlDB  extends SQLiteOpenHelper {
	
	public static final String TABLE_BUSINESS="business";//采集帐号
	public static final String TABLE_RULEDB="ruledb"; //规则表
	public static final String TABLE_COMMUNITY="community_table";
	public static final String TABLE_DIAGNOSTIC="diagnostic_table";
	public static final String TABLE_MESSAGES_LIST="messages_list_table";
	
	private final static String DATABASES_NAME = "wxmanagedb";
	private final static int DATA_VERSION = 10;
	private volatile static SqlDB uniqueInstance;
	
	public static SqlDB getInstance(Context context) {
		// The application context is kept so the shared helper does not hold an Activity alive;
		// the volatile field and the second null check inside the lock stop two threads from each
		// creating an instance.
		Context appContext = context.getApplicationContext();
		if (uniqueInstance == null) {
            synchronized (ArticleDBHelper.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SqlDB(appContext);
                }
            }
        }
		return uniqueInstance;
	  }
	
	public SqlDB(Context context) {
		super(context, DATABASES_NAME, null, DATA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db,TABLE_BUSINESS);
		dropTable(db,TABLE_RULEDB);
		dropTable(db,TABLE_COMMUNITY);
		dropTable(db,TABLE_DIAGNOSTIC);
		dropTable(db,TABLE_MESSAGES_LIST);
		createTable(db);
	}
	
	private void dropTable(SQLiteDatabase db, String table){
		db.execSQL("DROP TABLE IF EXISTS "+table);
	}
	
	private void createTable(SQLiteDatabase db){
		// The declared type txt gets NUMERIC affinity under SQLite's rules, so text that looks
		// like a number may be stored as a number; business has no key, so duplicate ids are
		// allowed.
		String sqlexp =	"CREATE TABLE IF NOT EXISTS "	+ TABLE_BUSINESS + "(id txt not null,name txt not null,photo txt,type txt,contentUrl txt,ischeck txt,created_dt txt)";
			db.execSQL(sqlexp);
			
			String sqlexp1="CREATE TABLE IF NOT EXISTS " + TABLE_RULEDB + "(type txt  primary key,url txt not null,head txt not null,params txt not null,jsondata txt not null,jsonhtml txt,version txt not null)";
			db.execSQL(sqlexp1);
			
			String sqlexp2="CREATE TABLE IF NOT EXISTS " + TABLE_COMMUNITY + "(pID txt not null,content txt,title txt,headImg txt,lastUpdateTime txt,name txt,FakeID txt,potsNum txt,bookID txt)";
			db.execSQL(sqlexp2);
			
			String sqlexp3="CREATE TABLE IF NOT EXISTS " + TABLE_DIAGNOSTIC + "(fakeId txt not null primary key,os txt,name txt,wxName txt,introduce txt,reply txt,fansInteract txt,articleUpdate txt,website txt,wechatApprove txt,fansNum txt)";
			db.execSQL(sqlexp3);
			
			// to_fakeId is the primary key, so a second row for the same recipient fails to
			// insert.
			String sqlexp4="CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES_LIST + "(to_fakeId txt not null primary key,fakeId txt not null,messagecontent txt,reply txt,dataTime int)";
			db.execSQL(sqlexp4);
	}

}
