/*
 * Reads and writes fan rows in the tb_fans SQLite table through the shared Constants.fansDBHelper;
 * each method that touches the table first checks that helper and, when it is null, returns 0,
 * null or an empty list without doing any work. Writes build a ContentValues row from a FansBean,
 * stamp it with the current Constants.UserFakeID and hand it to OperateDBUtils. Reads either go
 * through OperateDBUtils.query or run raw SQL inside a transaction that is ended in finally. Most
 * methods catch and print failures instead of throwing, so callers get these default results.
 */
package com.jaldevik.weixinmh.db.fans;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansBean;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝信息操作 增 删 改 查. 
 */
public class FansDB {
	/** 表名. */
	private static String tableName = "tb_fans";

	/**
	 * 获取总数
	 * 
	 * @return long
	 */
	public static long selectTableCount() {
		long len = 0;
		if (Constants.fansDBHelper != null) {
			SQLiteDatabase db = Constants.fansDBHelper.getWritableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				// count(*) always yields exactly one row, so moveToFirst and getLong(0) read it
				// even on an empty table, giving 0.
				cursor = db.query(tableName, new String[] { "count(*)" }, null,
						null, null, null, null, null);
				cursor.moveToFirst();
				len = cursor.getLong(0);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// endTransaction runs in finally so the transaction is released even if the query
				// throws; nothing is caught here, so the exception still reaches the caller.
				db.endTransaction();
			}
		}
		return len;
	}

	/**
	 * 获取当前登录用户的粉丝数
	 * 
	 * @param FakeID
	 * @return long
	 */
	public static long selectTableCount(String FakeID) {
		long len = 0;
		if (Constants.fansDBHelper != null) {
			SQLiteDatabase db = Constants.fansDBHelper.getWritableDatabase();
			// FakeID is bound through the placeholder rather than concatenated, so quotes in the
			// id cannot alter the SQL.
			String sql = "select count(*) from " + tableName
					+ " where F_FakeID=?";
			String[] selectionArgs = { FakeID };
			db.beginTransaction();
			try {
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				if (cursor != null) {
					cursor.moveToFirst();
					len = cursor.getLong(0);
				}
				if (cursor != null) {
					cursor.close();
				}
				// The transaction is marked successful only when the count was read without
				// throwing.
				db.setTransactionSuccessful();
			} finally {

				db.endTransaction();
			}
		}
		return len;
	}

	/** 
	 * 获取最新粉丝的添加时间
	 * 
	 * @return long
	 */
	public static long getMaxAddTime() {
		long time = 0;
		Cursor cursor = null;
		if (Constants.fansDBHelper != null) {

			try {

				// Sorting by F_AddTime descending with limit "1" returns at most the single newest
				// row.
				cursor = OperateDBUtils.query(Constants.fansDBHelper, tableName, null,
						null, null, null,
						"F_AddTime DESC", "1");

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// A null column makes getString return null, "" + null becomes "null", and
					// parseLong throws NumberFormatException, which is caught below, so time stays
					// 0; a stored "1400000000" parses to 1400000000.
					time = Long.parseLong(""
							+ cursor.getString(cursor.getColumnIndex("F_AddTime")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return time;
	}

	/** 
	 * 同步数据到服务器，当前不做任何操作
	 * 
	 * @return int
	 */
	public static int SyncDateToWeb(){
		// Returns 0 without touching the database.
		return 0;
	}

	/** 
	 * 按粉丝ID查询粉丝
	 * 
	 * @param fid
	 * @return FansBean
	 */
	public static FansBean getFans(String fid) {
		Cursor cursor = null;
		FansBean bean = null;
		if (Constants.fansDBHelper != null) {

			try {

				// Looks rows up by F_FID with fid as the argument; only the first matching row is
				// read.
				cursor = OperateDBUtils.query(Constants.fansDBHelper, tableName, "F_FID",
					new String[] { fid });

				if (cursor != null && cursor.getCount() > 0) {

					cursor.moveToFirst();
					// Only FID is copied into the bean; every other field keeps the FansBean
					// default.
					bean = new FansBean();
					bean.setFID(""
							+ cursor.getString(cursor.getColumnIndex("F_FID")));

				}
			} catch (SQLiteException e) {
				// 数据库异常时静默返回
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		// Null when the helper is missing, no row matched, or the query failed.
		return bean;
	}

	/**
	 * 插入表
	 * 
	 * @param bean
	 * @param RemarkName
	 */
	public static void insertFans(FansBean bean, String RemarkName) {
		if (Constants.fansDBHelper != null) {

			try {

				ContentValues values = new ContentValues();
				// The owner column comes from Constants.UserFakeID at call time, not from the
				// bean, so that value must be set before calling.
				values.put("F_FakeID", Constants.UserFakeID);
				values.put("F_FID", bean.getFID());
				values.put("F_GroupID", bean.getGroupID());
				values.put("F_AddTime", bean.getAddTime());
				values.put("F_NickName", bean.getNickName());
				values.put("F_RemarkName", RemarkName);
				values.put("F_UserName", bean.getUserName());
				values.put("F_Signature", bean.getSignature());
				values.put("F_City", bean.getCity());
				values.put("F_Province", bean.getProvince());
				values.put("F_Country", bean.getCountry());
				values.put("F_Gender", bean.getGender());
				values.put("F_IsGetDetail", bean.getIsGetDetail());
				// A null IsGetDetail throws NullPointerException here, which is caught below, so
				// no row is inserted.
				if (bean.getIsGetDetail().equals("N")) {
					values.put("SyncStatus", "Y");
				} else {
					values.put("SyncStatus", "N");
				}
				values.put("SyncStatus", "N");

				// Failures are printed and swallowed, so the caller cannot tell whether the insert
				// happened.
				OperateDBUtils.insert(Constants.fansDBHelper, tableName, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 
	 * 更新粉丝信息
	 * 
	 * @param bean 
	 */
	public static void updateFans(FansBean bean) {

		if (Constants.fansDBHelper != null) {
			try {

				ContentValues values = new ContentValues();
				// Every column is rewritten, including the owner from Constants.UserFakeID and
				// SyncStatus reset to N.
				values.put("F_FakeID", Constants.UserFakeID);
				values.put("F_FID", bean.getFID());
				values.put("F_GroupID", bean.getGroupID());
				values.put("F_AddTime", bean.getAddTime());
				values.put("F_NickName", bean.getNickName());
				values.put("F_RemarkName", bean.getRemarkName());
				values.put("F_UserName", bean.getUserName());
				values.put("F_Signature", bean.getSignature());
				values.put("F_City", bean.getCity());
				values.put("F_Province", bean.getProvince());
				values.put("F_Country", bean.getCountry());
				values.put("F_Gender", bean.getGender());
				values.put("F_IsGetDetail", bean.getIsGetDetail());
				values.put("SyncStatus", "N");

				// The target row is matched on F_FID using the bean's own FID.
				OperateDBUtils.update(Constants.fansDBHelper, tableName, values,
						"F_FID", new String[] { bean.getFID() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取未及时获取粉丝详细信息的粉丝
	 * 
	 * @return List<FansBean>
	 */
	public static List<FansBean> getNoDetailFansList() {
		List<FansBean> beanList = new ArrayList<FansBean>();

		if (Constants.fansDBHelper != null) {
			Cursor cursor = null;

			try {

				// F_IsGetDetail is bound to N, and limit "0,10" means offset 0 with at most 10
				// rows; no order is given, so SQLite picks which ten.
				cursor = OperateDBUtils.query(Constants.fansDBHelper, tableName,
						"F_IsGetDetail=?", new String[] { "N" }, null, null,
						null, "0,10");


				if (cursor != null && cursor.getCount() > 0) {
					// The cursor starts before the first row, so moveToNext visits each row once.
					while (cursor.moveToNext()) {

						String fid = cursor.getString(cursor
								.getColumnIndex("F_FID"));
						String groupid = cursor.getString(cursor
								.getColumnIndex("F_GroupID"));
						String nickname = cursor.getString(cursor
								.getColumnIndex("F_NickName"));
						String remarkname = cursor.getString(cursor
								.getColumnIndex("F_RemarkName"));
						String addtime = cursor.getString(cursor
								.getColumnIndex("F_AddTime"));

						// Only five columns are copied; the remaining bean fields stay unset.
						FansBean bean = new FansBean();
						bean.setFID(fid);
						bean.setGroupID(groupid);
						bean.setNickName(nickname);
						bean.setRemarkName(remarkname);
						bean.setAddTime(addtime);
						beanList.add(bean);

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
		return beanList;
	}

	/**
	 * 查询过去48小时新增的粉丝，得到最新一个粉丝信息
	 * 
	 * @return FansMessageBean
	 */
	public static FansMessageBean selectNewestFan() {
		FansMessageBean fansMessage = null;
		if (Constants.fansDBHelper != null) {
			// 系统当前时间转化成UNIX时间戳 减去48HOURS
			long twoDaysAgo = (System.currentTimeMillis() - 48 * 60 * 60 * 1000) / 1000;
			SQLiteDatabase db = Constants.fansDBHelper.getWritableDatabase();
			// Keeps rows added no earlier than that cutoff, with a nonzero F_AddTime and
			// F_RemarkName equal to 'service', and returns only the newest one.
			String sql = "select *from " + tableName + " where F_AddTime>=? "
					+ " and F_AddTime!=0 and F_RemarkName='service' "
					+ "ORDER BY F_AddTime DESC LIMIT 1 OFFSET 0 ";
			String[] selectionArgs = { "" + twoDaysAgo };
			List<Map<String, String>> list = null;
			db.beginTransaction();
			try {
				// Each row is copied into a map keyed by column name, so the fields can be read
				// after the cursor is closed.
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				if (cursor != null) {
					list = new ArrayList<Map<String, String>>();
					while (cursor.moveToNext()) {
						Map<String, String> value = new HashMap<String, String>();
						int colums = cursor.getColumnCount();
						for (int i = 0; i < colums; i++) {
							value.put(cursor.getColumnName(i),
									cursor.getString(i));
						}
						list.add(value);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				db.setTransactionSuccessful();
			} finally {

				db.endTransaction();
			}
			// The list is null only if the cursor was null, and empty when no fan matched; in both
			// cases the method returns null.
			if (list != null && !list.isEmpty()) {
				fansMessage = new FansMessageBean();
				Map<String, String> map = list.get(0);
				fansMessage.setFakeID(map.get("F_FakeID"));
				fansMessage.setNickName(map.get("F_NickName"));
				fansMessage.setFansAddTime(map.get("F_AddTime"));
				// setTotal receives F_FID and setContent receives F_UserName, so readers of
				// FansMessageBean see those column values under these names.
				fansMessage.setTotal(map.get("F_FID"));
				fansMessage.setContent(map.get("F_UserName"));
			}
		}
		return fansMessage;

	}

}
