/*
 * Caches server responses as strings in tb_cache under keys built from a kind, a qualifier and the
 * current time period, so each week, day or hour gets its own key. The three update helpers build
 * the key and the period value and pass both to updateData. queryCacheData returns the first row
 * stored under a key as a CacheBean, or null.
 */
package com.jaldevik.weixinmh.db.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.CacheBean;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

/**
 * 缓存DB
 */
public class CacheDB {
	private static String tableName = "tb_cache";

	public static final int WEEKRANK = 0;
	public static final int TODAYRANK = 1;
	public static final int DETAIL = 2;

	public static void updateWeek(String type, String content) {
		// The key carries only the week, while C_AddDate is the year and week concatenated.
		updateData("weekRank_" + type + "_" + TimeUtil.getCurrentWeek(),
				content, TimeUtil.getCurrentYear() + TimeUtil.getCurrentWeek());
	}

	public static void updateToday(String content) {
		// Keyed by date and Constants.nowIndistry, so each day and each nowIndistry value get
		// separate entries.
		updateData(
				"todayRank_" + TimeUtil.getCurrentDate() + "_"
						+ Constants.nowIndistry, content,
				TimeUtil.getCurrentDate());
	}

	public static void updateDetail(String userName, String content) {
		// One entry per user name per hour value; C_AddDate stores that hour.
		updateData("userDetail_" + userName + "_" + TimeUtil.getCurrentHour(),
				content, TimeUtil.getCurrentHour());
	}

	/**
	 * 更新缓存数据
	 */
	private static void updateData(String key, String content, String addDate) {
		if (Constants.cacheDBHelper != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("C_Key", "" + key);
				values.put("C_Contents", "" + content);
				values.put("C_AddDate", addDate);
				OperateDBUtils.add(Constants.cacheDBHelper, tableName,
						"C_Key", new String[] { key }, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取缓存数据
	 */
	public static CacheBean queryCacheData(String key) {
		if (Constants.cacheDBHelper != null) {
			Cursor cursor = null;
			try {
				cursor = OperateDBUtils.query(Constants.cacheDBHelper,
						tableName, "C_Key", new String[] { key });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					CacheBean cache = new CacheBean();
					cache.setKey(cursor.getString(cursor
							.getColumnIndex("C_Key")));
					cache.setContents(cursor.getString(cursor
							.getColumnIndex("C_Contents")));
					cache.setAddDate(cursor.getString(cursor
							.getColumnIndex("C_AddDate")));
					// The cursor is still closed in finally on this return, after its values have
					// been copied into the bean.
					return cache;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return null;
	}

}
