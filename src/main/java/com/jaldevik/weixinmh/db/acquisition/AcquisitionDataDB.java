/*
 * Stores key/content records for the current user in the acquisition table through OperateDBUtils,
 * reads them back by key, and sends them to the server. Every method first checks
 * Constants.acquisitonDBHelper and does nothing when it is null. Exceptions are printed and
 * swallowed, so callers get 0 or null instead of a throw. After a sync, rows whose SyncStatus is
 * "Y" are deleted.
 */
package com.jaldevik.weixinmh.db.acquisition;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

/**
 * 数据采集
 */
public class AcquisitionDataDB {

	public static final String DBNAME = "tb_data_acquisition";

	/**
	 * delete() runs only if syncDateToWeb returns normally, because both share one try; status
	 * stays 0 when the helper is null or the sync throws.
	 */
	public static int SyncDateToWeb() {
		int status = 0;
		String[] data_name = new String[] { "DQ_Key" };
		if (Constants.acquisitonDBHelper != null) {
			try {
				status = OperateDBUtils.syncDateToWeb(
						Constants.acquisitonDBHelper, DBNAME, data_name);
				delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * 数据采集
	 */
	public static void insertData(String DQ_Key, String DQ_Content) {
		if (Constants.acquisitonDBHelper != null) {
			try {
				// Records are written only for a logged-in user: an empty UserFakeID skips the
				// insert, and a null one throws inside the try and is logged.
				if (!Constants.UserFakeID.equals("")) {
					ContentValues values = new ContentValues();
					values.put("DQ_FakeID", Constants.UserFakeID);
					values.put("DQ_Key", DQ_Key);
					values.put("DQ_Content", DQ_Content);
					values.put("DQ_DataTime", System.currentTimeMillis() / 1000);

					OperateDBUtils.add(Constants.acquisitonDBHelper, DBNAME,
							"DQ_Key", new String[] { DQ_Key }, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 数据采集
	 */
	public static void insertData(String DQ_Key, String DQ_Content,
			String isClickId) {
		if (Constants.acquisitonDBHelper != null) {
			try {
				if (!Constants.UserFakeID.equals("")) {
					ContentValues values = new ContentValues();
					values.put("DQ_FakeID", Constants.UserFakeID);
					values.put("DQ_Key", DQ_Key);
					values.put("DQ_Content", DQ_Content);
					values.put("DQ_DataTime", System.currentTimeMillis() / 1000);
					values.put("isClickId", isClickId);

					OperateDBUtils.add(Constants.acquisitonDBHelper, DBNAME,
							"DQ_Key", new String[] { DQ_Key }, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 数据查询
	 */
	public static Cursor queryData(String DQ_Key) {
		// The returned cursor is left open for the caller to close; it is null when the helper is
		// null or the query throws.
		Cursor cursor = null;
		if (Constants.acquisitonDBHelper != null) {

			try {
				cursor = OperateDBUtils.query(Constants.acquisitonDBHelper,
						DBNAME, "DQ_Key", new String[] { DQ_Key });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	/**
	 * 删除数据
	 */
	public static long delete() {
		long size = 0;
		if (Constants.acquisitonDBHelper != null) {
			try {
				size = OperateDBUtils.delete(Constants.acquisitonDBHelper,
						DBNAME, "SyncStatus = ?",
						new String[] { "Y" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}

}
