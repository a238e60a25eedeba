/*
 * Builds an SQLite database from a list of name and column-definition pairs: every listed table is
 * created on first open, and any version increase drops every listed table and recreates it,
 * losing the stored rows.
 */
package com.jaldevik.weixinmh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类：tables 为 {表名, "(列定义)"} 的数组；建库时依次建表，升级时依次删表后重建
 */
public abstract class TablesDBHelper extends SQLiteOpenHelper {

	private final String[][] tables;

	protected TablesDBHelper(Context context, String name, int version, String[][] tables) {
		super(context, name, null, version);
		this.tables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : tables) {
			// The column text is appended straight after the name, so it must start with "(", as
			// each subclass's does.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + table[1]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String[] table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table[0]);
		}
		onCreate(db);
	}
}
