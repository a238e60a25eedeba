/*
 * Stores daily article statistics in the tb_article_log table of the log database and hands that
 * table to the shared sync helper. updateArticleLog copies entries of a string map into AL_
 * columns and passes them to OperateDBUtils.add, while SyncDateToWeb passes the table name with a
 * date and title column list to OperateDBUtils.syncDateToWeb. Both methods catch and print any
 * exception, so callers get a count of 0 or no write rather than an error.
 */
package com.jaldevik.weixinmh.db.log;

import android.content.ContentValues;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import java.util.Map;

/**
 * 
 *         图文数据
 */
public class ArticleLogDB {
	/** tb_article_log **/
	private static String tableName = "tb_article_log";

	/**
	 * 同步数据
	 * 
	 * @return int
	 */
	public static int SyncDateToWeb() {
		String columns[] = { "AL_Date", "AL_Title" };
		int uploadCount = 0;
		try {
			uploadCount = OperateDBUtils.syncDateToWeb(Constants.logDBHelper,
					tableName, columns);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays 0 when the sync call throws, so a failure and an empty upload look alike to the
		// caller.
		return uploadCount;
	}

	/**
	 * 更新数据操作
	 * 
	 * @param map
	 */
	public static void updateArticleLog(Map<String, String> map) {

		try {
			// 创建ContentValues对象
			ContentValues values = new ContentValues();
			// 向该对象中插入值
			values.put("AL_FakeID", map.get("AL_FakeID") + "");
			// A missing key stores the text "null", because null + "" concatenates to "null"; a
			// map without ref_date gives AL_Date = "null".
			values.put("AL_Date", map.get("ref_date") + "");
			// The title is always written as an empty string.
			values.put("AL_Title", "");
			values.put("AL_TargetUser", map.get("add_to_fav_user") + "");
			values.put("AL_IntPageReadUser", map.get("int_page_read_user")
					+ "");
			values.put("AL_IntPageReadCount", map.get("int_page_read_count")
					+ "");
			values.put("AL_IntPageConversion", map.get("PageConversion") + "");
			values.put("AL_OriPageReadUser", map.get("ori_page_read_user") + "");
			values.put("AL_OriPageReadCount", map.get("ori_page_read_count")
					+ "");
			values.put("AL_Conversion", map.get("user_source") + "");
			values.put("AL_ShareUser", map.get("share_user") + "");
			values.put("AL_ShareCount", map.get("share_count") + "");
			// The selection argument is the raw ref_date value, not the concatenated string put
			// into the column above.
			OperateDBUtils.add(Constants.logDBHelper, tableName,
					"AL_Date=? AND AL_Title",
					new String[] { map.get("ref_date"), "" }, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
