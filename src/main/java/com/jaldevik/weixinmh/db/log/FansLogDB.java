/*
 * Reads and writes daily follower counts in tb_fans_log of the log database. updateFansLog copies
 * fields of a JSON object into FL_ columns and hands them to OperateDBUtils.add, with the time
 * field as the selection argument. getMaxDayFromDB returns the newest FL_Date, and getFansNum
 * builds a FansLogBean from the newest row of one account. The methods that touch the database do
 * nothing and return null, or write nothing, when Constants.logDBHelper is null, and they catch
 * and print any exception.
 */
package com.jaldevik.weixinmh.db.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansLogBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import org.json.JSONObject;

public class FansLogDB {
	private static String tableName = "tb_fans_log";

	/**
	 * Returns 0 without touching the database, unlike the article and message tables, which call
	 * the sync helper.
	 */
	public static int SyncDateToWeb() {
		return 0;
	}

	/**
	 * 获取最大日期
	 */
	public static String getMaxDayFromDB() {
		Cursor cursor = null;
		if (Constants.logDBHelper != null) {
			try {
				// Descending FL_Date order with limit 1 yields the latest row; an empty table
				// gives a zero-count cursor, so the method falls through to null.
				cursor = Constants.logDBHelper.getReadableDatabase()
						.rawQuery(
								"select * from tb_fans_log order by FL_Date desc limit 1 offset 0",
								null);
				Log.i("info",
						"select * from tb_fans_log order by FL_Date desc limit 1 offset 0");
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						return cursor
								.getString(cursor.getColumnIndex("FL_Date"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even after the return inside the try, so the cursor is closed on every
				// path.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 更新数据操作
	 * 
	 * @param object
	 */
	public static void updateFansLog(JSONObject object) {
		if (Constants.logDBHelper != null) {
			try {
				// 创建ContentValues对象
				ContentValues values = new ContentValues();
				// 向该对象中插入值
				values.put("FL_FakeID", object.get("FL_FakeID") + "");
				// JSONObject.get throws when a key is absent, so any missing field aborts the
				// whole write through the catch.
				values.put("FL_Date", object.get("time") + "");

				values.put("FL_NewUser", object.get("NewUser") + "");
				values.put("FL_CancelUser", object.get("CancelUser") + "");
				values.put("FL_NetUser", object.get("NetUser") + "");
				values.put("FL_CumulateUser", object.get("CumulateUser") + "");

				OperateDBUtils.add(Constants.logDBHelper, tableName,
						"FL_Date", new String[] { object.getString("time") },
						values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取Fans数量 参数：fakeid
	 * 
	 * @param fakeID
	 * @return
	 */
	public static FansLogBean getFansNum(String fakeID) {
		Cursor cursor = null;
		if (Constants.logDBHelper != null) {
			try {
				// Filters by account before ordering, so the bean reflects only that fakeID's
				// latest row; no helper, no matching row or an exception all give null.
				cursor = Constants.logDBHelper
						.getReadableDatabase()
						.rawQuery(
								"select * from tb_fans_log WHERE FL_FakeID=? order by FL_Date desc limit 1 offset 0",
								new String[] { fakeID });
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						FansLogBean bean = new FansLogBean();
						bean.setFakeID(cursor.getString(cursor
								.getColumnIndex("FL_FakeID")));
						bean.setDate(cursor.getString(cursor
								.getColumnIndex("FL_Date")));
						bean.setNewUser(cursor.getString(cursor
								.getColumnIndex("FL_NewUser")));
						bean.setCancelUser(cursor.getString(cursor
								.getColumnIndex("FL_CancelUser")));
						bean.setNetUser(cursor.getString(cursor
								.getColumnIndex("FL_NetUser")));
						bean.setCumulateUser(cursor.getString(cursor
								.getColumnIndex("FL_CumulateUser")));
						// Every column is copied into the bean as a string before the finally
						// block closes the cursor, so the bean does not depend on the cursor
						// afterwards.
						return bean;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

}
