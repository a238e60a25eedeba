/*
 * Keeps local SQLite reads and writes behind a check that Constants.UserFakeID is non-empty, and
 * pushes rows to the server in batches through DBSyncWebUtil. Each method either catches any
 * exception, prints it and returns 0 or null, or hands off to one that does, so a caller cannot
 * tell a failure from an empty result. add is the upsert path: it looks a row up by one column,
 * checks it with WeixinDBUtil.compare, and writes through update or insert only when something
 * differs, setting SyncStatus to N.
 */
package com.jaldevik.weixinmh.db.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.web.DBSyncWebUtil;

public class OperateDBUtils {
	/**
	 * Batch size handed to DBSyncWebUtil on every round.
	 */
	private static final int SYNCDATENUM = 20;//每次同步文件数

	/****** 系统数据自动同步到云端 *****/

	/**
	 * 自动同步数据开始，调用 SyncDateToWeb
	 */

	public static int syncDateToWeb(SQLiteOpenHelper dbHelper, String tableName, String[] values) {
		// Runs on any network type.
		return syncDateToWeb(dbHelper, tableName, values, false);
	}

	/**
	 * Returns the sum of the counts DBSyncWebUtil reported in the rounds the loop accepted; for
	 * example, rounds returning 20, 20, 5, 0 give 45, while a count fetched just before the loop
	 * stops on the round limit is never added.
	 */
	public static int syncDateToWeb(SQLiteOpenHelper dbHelper, String tableName, String[] values, boolean wifiOnly) {
		int result = 0;

		try {
			// 1.如果只wifi环境下才加载，进行网络类型判断
			boolean networkAllowed = true;

			if (wifiOnly) {
				// Checked once here; the loop checks again each round, so leaving Wi-Fi mid-run
				// stops further batches.
				networkAllowed = NetworkUtil.getNetworkType(Constants.mContext) == ConnectivityManager.TYPE_WIFI;
			}

			// 2.进行后续操作
			if (networkAllowed) {
				int count = DBSyncWebUtil.SyncDateToWeb(dbHelper, tableName, values, SYNCDATENUM);
				/** 自动同步数据 */
				result = 0;
				int countTime = 0;

				// Stops when the user id becomes empty, a round reports nothing, or after 1000
				// rounds; with the one-second sleep a full run can block the calling thread for
				// over 16 minutes.
				while (!Constants.UserFakeID.equals("") && count > 0 && countTime < 1000) {
					result = result + count;

					if (wifiOnly && NetworkUtil.getNetworkType(Constants.mContext) != ConnectivityManager.TYPE_WIFI) {
						break;
					}

					count = DBSyncWebUtil.SyncDateToWeb(dbHelper, tableName, values, SYNCDATENUM);

					// Stored as a millisecond timestamp string after every round.
					SharedPreferenceManager.setSettingInfo("lastSyncTime"
							, System.currentTimeMillis() + "");

					Thread.sleep(1000);
					countTime++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/****** 以下方法是进行本地数据库操作 *****/

	/**
	 * 写入数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param values
	 * @return
	 */
	public static long insert(SQLiteOpenHelper dbHelper, String tableName, ContentValues values) {
		long result = 0;

		try {
			// Only insert also guards against a null user id; the other methods call equals on it
			// directly.
			if (Constants.UserFakeID != null && !Constants.UserFakeID.equals("")) {
				result = dbHelper.getWritableDatabase().insert(tableName, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 查询数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param value
	 * @param key
	 * @return
	 */
	public static Cursor query(SQLiteOpenHelper dbHelper, String tableName, String value, String[] key) {
		Cursor cursor = null;

		try {
			if (!Constants.UserFakeID.equals("")) {
				// The selection is built as "column=?", so key must hold exactly one argument. The
				// caller owns the returned cursor and must close it; it is null when the user id
				// is empty or the query throws.
				cursor = dbHelper.getReadableDatabase().query(tableName, new String[]{"*"}, value + "=?", key, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * 查询数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param value1
	 * @param key
	 * @return
	 */
	public static Cursor query(SQLiteOpenHelper dbHelper, String tableName, String value1, String[] key, String columns, String value2, String selectionArgs, String groupBy) {
		Cursor cursor = null;

		try {
			if (!Constants.UserFakeID.equals("")) {
				// Arguments pass straight through by position: value1 is the selection, key its
				// arguments, columns the GROUP BY, value2 the HAVING, selectionArgs the ORDER BY
				// and groupBy the LIMIT.
				cursor = dbHelper.getWritableDatabase().query(tableName, new String[]{"*"}, value1, key, columns, value2, selectionArgs, groupBy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * 更新数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param value
	 * @param valueN
	 * @param key
	 * @return
	 */
	public static long add(SQLiteOpenHelper dbHelper, String tableName, String value, String[] key, ContentValues valueN) {
		long result = 0;

		try {
			if (!Constants.UserFakeID.equals("")) {
				// Finds any existing row whose column named by value equals key[0].
				Cursor cursor = dbHelper.getReadableDatabase().query(tableName, null, value + "=?", key, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					// compare is true when every column present in valueN matches the stored row,
					// so an unchanged row is neither rewritten nor flagged, and 0 is returned.
					if (!WeixinDBUtil.compare(valueN, cursor)) {
						// Mutates the caller's ContentValues.
						valueN.put("SyncStatus", "N");
						// This branch returns the number of rows updated, while the insert branch
						// returns the new row id.
						result = update(dbHelper, tableName, valueN, value, key);
					}
				} else {
					valueN.put("SyncStatus", "N");
					result = insert(dbHelper, tableName, valueN);
				}

				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 更新数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param values
	 * @param key
	 * @return
	 */
	public static long update(SQLiteOpenHelper dbHelper, String tableName, ContentValues values, String key, String[] value) {
		try {
			if (!Constants.UserFakeID.equals("")) {
				// key is a single column name wrapped into "key=?", unlike updateDB, which takes a
				// full WHERE clause.
				return dbHelper.getWritableDatabase().update(tableName, values, key + "=?", value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	public static long updateDB(SQLiteOpenHelper dbHelper, String tableName, ContentValues values, String key, String[] value) {
		try {
			if (!Constants.UserFakeID.equals("")) {
				// key is used as the raw WHERE clause, with value filling its placeholders.
				return dbHelper.getWritableDatabase().update(tableName, values, key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 删除数据
	 *
	 * @param dbHelper
	 * @param tableName
	 * @param value
	 * @param key
	 * @return
	 */
	public static long delete(SQLiteOpenHelper dbHelper, String tableName, String value, String[] key) {
		try {
			if (!Constants.UserFakeID.equals("")) {
				// value is a full WHERE clause whose ? placeholders are filled from key.
				return dbHelper.getWritableDatabase().delete(tableName, value, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

}
