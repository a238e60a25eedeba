/*
 * Caches operation articles as rows of string columns and reads them back as lists of
 * column-name-to-value maps, newest addtime first. getList queries on a new background thread and
 * hands the result to a Handler, while the other methods run on the caller's thread. When
 * operationDBHelper is null, the read methods return an empty list (getWhetherList returns null)
 * and the write methods return without doing anything. SQLite errors are only printed.
 */
package com.jaldevik.weixinmh.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营文章的本地缓存（tb_operation）
 */
public class OperationDataHelper {

	private static String tableName = Constants.TABLE_NAME_OPERATION;

	/**
	 * 读取某类文章（最新在前，最多 limit 条），在子线程读库后以 what=1、obj=List 发给 handler
	 */
	public static void getList(final String typecode, final String istop, final Handler handler, final int limit) {
		// One new thread per call; the handler gets exactly one what=1 message, even when the list
		// is empty.
		new Thread() {
			@Override
			public void run() {
				List<Map<String, String>> list = query("typecode=? and istop=?",
						new String[] { typecode, istop }, "" + limit);
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 按标题查找已缓存的文章；数据库不可用时返回 null
	 */
	public static List<Map<String, String>> getWhetherList(String name) {
		if (Constants.operationDBHelper == null) {
			return null;
		}
		// Matches the exact title; an empty list means the article is not cached.
		return query("name=?", new String[] { name }, null);
	}

	/**
	 * Map keys are used as column names unchanged; insert reports a rejected row by returning -1,
	 * which is ignored here.
	 */
	public static void insertData(Map<String, String> row) {
		if (Constants.operationDBHelper == null || row == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, String> entry : row.entrySet()) {
				values.put(entry.getKey(), entry.getValue());
			}
			Constants.operationDBHelper.getWritableDatabase().insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文章的点赞数和置顶状态
	 */
	public static void update(String praiseNum, String name, String isTop) {
		if (Constants.operationDBHelper == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("praiseNum", praiseNum);
			values.put("istop", isTop);
			// Every row with this title is changed; when no row matches, nothing happens.
			Constants.operationDBHelper.getWritableDatabase().update(tableName, values, "name=?",
					new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each map holds every column of a row as a string keyed by column name; SQL NULL stays null
	 * in the map.
	 */
	private static List<Map<String, String>> query(String selection, String[] args, String limit) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (Constants.operationDBHelper == null) {
			return list;
		}
		Cursor cursor = null;
		try {
			cursor = Constants.operationDBHelper.getReadableDatabase().query(tableName, null,
					selection, args, null, null, "addtime desc", limit);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
