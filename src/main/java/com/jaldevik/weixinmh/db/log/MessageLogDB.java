/*
 * Keeps daily message statistics in tb_message_log of the log database. updateMessageLog copies
 * JSON fields into ML_ columns and passes them to OperateDBUtils.add, with the time field as the
 * selection argument. getMaxDayFromDB returns the newest ML_Date, and SyncDateToWeb passes the
 * table and its date column to the sync helper. Exceptions are caught and printed, so callers get
 * 0, null or no write instead of an error.
 */
package com.jaldevik.weixinmh.db.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import org.json.JSONObject;

/**
 * 
 *         消息数据
 */
public class MessageLogDB {
	/** tb_message_log **/
	private static String tableName = "tb_message_log";

	/**
	 * 同步数据
	 * 
	 * @return
	 */
	public static int SyncDateToWeb() {
		String columns[] = { "ML_Date" };
		int uploadCount = 0;
		try {
			uploadCount = OperateDBUtils.syncDateToWeb(Constants.logDBHelper,
					tableName, columns);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays 0 if the sync helper throws.
		return uploadCount;
	}

	/**
	 * 获取最大日期
	 */
	public static String getMaxDayFromDB() {
		Cursor cursor = null;

		try {
			// There is no null check on logDBHelper here; a null helper throws a
			// NullPointerException, which the catch absorbs, and the method returns null.
			cursor = Constants.logDBHelper.getReadableDatabase().rawQuery(
					"select * from tb_message_log order by ML_Date desc limit 1 offset 0",
					null);
			Log.i("info",
					"select * from tb_message_log order by ML_Date desc limit 1 offset 0");
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					Log.i("info",cursor.toString());

					return cursor.getString(cursor
							.getColumnIndex("ML_Date"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on every path, including the early return of the date.
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 更新数据操作
	 * 
	 * @param object
	 */
	public static void updateMessageLog(JSONObject object) {
		try {
			// 创建ContentValues对象
			ContentValues values = new ContentValues();
			// 向该对象中插入值
			values.put("ML_FakeID", object.get("ML_FakeID") + "");
			// JSONObject.get throws on a missing key, so one absent field such as MsgPerUser means
			// no row is written.
			values.put("ML_Date", object.get("time") + "");
			values.put("ML_MsgUser", object.get("MsgUser") + "");
			values.put("ML_MsgCount", object.get("MsgCount") + "");
			values.put("ML_MsgPerUser", object.get("MsgPerUser") + "");

			OperateDBUtils.add(Constants.logDBHelper, tableName,
					"ML_Date", new String[] { object.getString("time") },
					values);// 插入一行数据
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
