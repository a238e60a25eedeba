/*
 * Stores account settings received as JSON in the user database, one row per UI_FakeID. It copies
 * every key starting with "UI_" into the column of the same name and passes the row to
 * OperateDBUtils.add, keyed on UI_FakeID. A missing helper, null JSON, an absent or empty
 * UI_FakeID, or any exception returns 0.
 */
package com.jaldevik.weixinmh.db.user;

import android.content.ContentValues;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 公众号设置页资料（tb_user_info，按 UI_FakeID 一行）
 */
public class AccountInfoDB {

	private static String tableName = Constants.TABLE_NAME_USER_INFO;

	/**
	 * 写入或更新资料，json 的键就是列名（UI_*）
	 */
	public static long updateAccount(JSONObject json) {
		if (Constants.userDBHelper == null || json == null) {
			return 0;
		}
		try {
			String fakeID = json.optString("UI_FakeID");
			// optString gives "" for an absent key, so a missing id and an empty id both stop
			// here.
			if (fakeID.length() == 0) {
				return 0;
			}
			ContentValues values = new ContentValues();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Keys without the UI_ prefix are dropped; all values are written as strings.
				if (key.startsWith("UI_")) {
					values.put(key, json.optString(key));
				}
			}
			return OperateDBUtils.add(Constants.userDBHelper, tableName, "UI_FakeID",
					new String[] { fakeID }, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
