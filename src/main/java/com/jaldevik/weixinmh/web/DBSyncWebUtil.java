/*
 * Uploads unsynced rows of a local SQLite table one by one and marks the accepted ones as synced.
 * SyncDateToWeb reads up to limit rows whose SyncStatus is N and turns each into JSON with
 * WeixinDBUtil, adding tbName and channel. It posts each record through DBSyncAPIPostUtil. When
 * the parsed result is 1, it builds a WHERE clause from the key columns and calls
 * UpdateSyncStautsToDB to set the status to Y. getNoSyncTotal counts the rows still marked N.
 */
package com.jaldevik.weixinmh.web;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.GetResultUtil;
import com.jaldevik.weixinmh.db.util.WeixinDBUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 数据库数据同步
 * @ClassName:DBSyncWebUtil
 */
public class DBSyncWebUtil {

	/**
	 * 过滤本地状态为Y的数据，上传N的进行同步,同步成功就将本地数据库状态改为Y
	 *
	 * @param openHelper
	 *            SQLiteOpenHelper
	 * @param tbName
	 *            上传表名
	 * @param key
	 *            上传关键字
	 * @param limit
	 *            每次读取的最大条数
	 */
	@SuppressLint("UseValueOf")
	public static int SyncDateToWeb(SQLiteOpenHelper openHelper,String tbName,String[] key, int limit) {
		int result = 0;
		Cursor c = null;
		try {

			// limit is passed as the SQL LIMIT text, so each call handles at most that many rows.
			c = openHelper.getReadableDatabase().query(tbName, null, "SyncStatus=?",
					new String[] { "N" }, null, null, null, ""+limit);
			if(c==null){
				return result;
			}

			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					if (c.getString(c.getColumnIndex("SyncStatus")).equals("N")) {
						try {
							JSONObject jobject = WeixinDBUtil.setValues2Fields(c);
							//添加表名
							jobject.put("tbName", tbName);
							jobject.put("channel", Constants.ManifestVersion);
							String response = DBSyncAPIPostUtil.getApiResult(DBSyncAPIPostUtil
									.getPostParams(jobject));
							if (response != null) {
								Map<String, String> resultMap = GetResultUtil.getResult(response);
								if (resultMap != null) {
									// A non-numeric result throws NumberFormatException, which the
									// inner catch absorbs, so that row stays N.
									if (resultMap.get("result") != null
											&& new Integer(resultMap.get("result")) == 1) {
										String where = "";
										int m = key.length;
										// Example: keys {"id","name"} with values 5 and O'Neil
										// give "id='5' AND name='O''Neil'". A key missing from the
										// JSON throws, and the row is skipped.
										for (int i = 0; i < m; i++) {
											if (!where.equals("")) {
												where += " AND ";
											}
											// 转义单引号，避免值破坏where条件
											where += key[i] + "='"
													+ String.valueOf(jobject.get(key[i])).replace("'", "''") + "'";
										}
										int updatedRows = UpdateSyncStautsToDB(openHelper,
												tbName, where);
										// Counts rows actually updated, which can exceed one per
										// posted record when the WHERE clause matches several
										// rows.
										result = result + updatedRows;
									}
								}
							}
						} catch (Exception e1) {
							// A failure on one row does not stop the loop, so later rows are still
							// sent.
							e1.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}

	/**
	 * 更新本地表同步状态
	 *
	 * @param openHelper
	 *            SQLiteOpenHelper
	 * @param tableName
	 *            要更新的表
	 * @param where
	 *            where条件
	 */
	public static int UpdateSyncStautsToDB(SQLiteOpenHelper openHelper,String tableName,String where) {
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SyncStatus", "Y");
			// With an empty key array the WHERE text is empty, and Android then updates every row
			// in the table.
			int result = db
					.update(tableName, values, where, null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 on failure, so the caller's count excludes that row.
			return 0;
		}

	}

	/**
	 * 获取指定表所有未同步数据的总数
	 *
	 * @param tbName
	 *            指定的表名称
	 * @return 未同步数据总量
	 */
	public static int getNoSyncTotal(SQLiteOpenHelper openHelper,String tbName) {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = openHelper
					.getReadableDatabase()
					.rawQuery(
							"select count(SyncStatus) as total from " + tbName
							+ " where SyncStatus=?",
									new String[] { "N" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// COUNT yields a single row, so the loop reads the total once; it is 0 if the
					// query fails.
					result = cursor.getInt(cursor.getColumnIndex("total"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

}
