/*
 * Reads the current cursor row as strings: setValues2Fields copies every column into a JSONObject,
 * and compare checks whether a ContentValues agrees with that row.
 */
package com.jaldevik.weixinmh.db.util;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class WeixinDBUtil {

	/**
	 * 写入字段
	 *
	 * @param cursor
	 * @return
	 */

	public static JSONObject setValues2Fields(Cursor cursor) {
		JSONObject json = new JSONObject();

		try {
			if (cursor != null) {
				String[] fields = cursor.getColumnNames();

				for (int i = 0; i < fields.length; i++) {
					String key = fields[i];
					json.put(key, cursor.getString(cursor.getColumnIndex(key)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Returns false at the first column whose ContentValues entry, as text, differs from the
	 * cursor's string. Columns missing or null in cv are skipped, so a null cursor or an empty cv
	 * counts as equal. For example, cv {Age: 3} against a stored "3" compares "3" with "3".
	 */
	public static boolean compare(ContentValues cv, Cursor cs) {
		if (cs != null) {
			try {
				for (int i = 0; i < cs.getColumnNames().length; i++) {
					String keyC = cs.getColumnName(i);
					String valueC = cs.getString(i);

					if (cv.get(keyC) == null) {
						continue;
					}

					String valueV = cv.get(keyC) + "";

					if (!valueV.equals(valueC)) {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

}
