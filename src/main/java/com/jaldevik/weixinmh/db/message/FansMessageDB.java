/*
 * Keeps one conversation row per fan for the current account (Constants.UserFakeID) and lets
 * callers page, count, mark read and hide those rows. Every query and write filters on
 * FM_UserFakeID, so rows of other accounts are never touched, and list and unread reads skip rows
 * whose FM_IsShow is not 'Y'. updateChatMessage is the only method that creates rows. It reads the
 * stored counters first, then either updates the row or inserts a new one, and it always sets
 * FM_IsShow back to 'Y', so a hidden conversation reappears. When messageDBHelper is null or
 * SQLite throws, each method returns 0 or an empty list instead of propagating the error.
 */
package com.jaldevik.weixinmh.db.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝会话列表（每个粉丝一行：最后一条消息、总数、未读数）
 */
public class FansMessageDB {

	private static String tableName = Constants.TABLE_NAME_FANS_MESSAGE;

	/**
	 * 显示中的会话，按最后消息时间倒序分页（page 从1开始）
	 */
	public static List<FansMessageBean> getFansMessageList(int page, int pageSize) {
		// Offset for SQLite's "offset,count" LIMIT form: page 3 with pageSize 20 gives start 40,
		// so the limit string is "40,20"; page 0 would produce a negative offset.
		int start = (page - 1) * pageSize;
		return queryList("FM_UserFakeID=? and FM_IsShow='Y'", start + "," + pageSize);
	}

	/**
	 * 全部显示中的会话
	 */
	public static List<FansMessageBean> getAllList() {
		// A null limit means no LIMIT clause, so every shown row comes back, newest first.
		return queryList("FM_UserFakeID=? and FM_IsShow='Y'", null);
	}

	/**
	 * The selection must contain exactly one ? placeholder, because only the current account id is
	 * bound. An exception stops the loop and returns the rows already read.
	 */
	private static List<FansMessageBean> queryList(String selection, String limit) {
		List<FansMessageBean> beans = new ArrayList<FansMessageBean>();
		if (Constants.messageDBHelper == null) {
			return beans;
		}
		Cursor cursor = null;
		try {
			cursor = Constants.messageDBHelper.getReadableDatabase().query(tableName, null,
					selection, new String[] { Constants.UserFakeID }, null, null,
					"FM_DateTime desc", limit);
			while (cursor.moveToNext()) {
				FansMessageBean bean = new FansMessageBean();
				bean.setMessageID(getString(cursor, "FM_MessageID", ""));
				bean.setFakeID(getString(cursor, "FM_FakeID", ""));
				bean.setTotal(getString(cursor, "FM_Total", "0"));
				bean.setNoRead(getString(cursor, "FM_NoRead", "0"));
				bean.setDateTime(getString(cursor, "FM_DateTime", "0"));
				bean.setType(getString(cursor, "FM_Type", "0"));
				bean.setNickName(getString(cursor, "FM_NikeName", ""));
				bean.setContent(getString(cursor, "FM_Content", ""));
				bean.setPlayLength(getString(cursor, "FM_PlayLength", ""));
				bean.setLength(getString(cursor, "FM_Length", ""));
				bean.setFansAddTime(getString(cursor, "FM_FansAddTime", ""));
				bean.setIsShow(getString(cursor, "FM_IsShow", ""));
				beans.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * getColumnIndex gives -1 for a column the table lacks, which makes getString throw and ends
	 * queryList's loop. Null and empty values both become def, so counters read as "0" rather than
	 * "".
	 */
	private static String getString(Cursor cursor, String column, String def) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null || value.length() == 0 ? def : value;
	}

	/**
	 * 新消息写入所属粉丝的会话：总数加1，未读数加 noRead，较新的消息成为会话的最后一条，会话重新显示。
	 * 会话的粉丝是消息的 ToFID。返回写入的行数（新建时为行号）。
	 */
	public static long updateChatMessage(MessageBean bean, long noRead, String type) {
		if (Constants.messageDBHelper == null || bean == null) {
			return 0;
		}
		// The conversation belongs to the message's recipient; when ToFID is empty the sender FID
		// is used instead, and a message with neither is dropped with 0.
		String fansID = bean.getToFID();
		if (fansID == null || fansID.length() == 0) {
			fansID = bean.getFID();
		}
		if (fansID == null || fansID.length() == 0) {
			return 0;
		}
		// True only when the fan is the sender; only then is the message's nickname written as the
		// fan's name.
		boolean fromFans = fansID.equals(bean.getFID());
		Cursor cursor = null;
		try {
			SQLiteDatabase db = Constants.messageDBHelper.getWritableDatabase();
			cursor = db.query(tableName, new String[] { "FM_Total", "FM_NoRead", "FM_DateTime" },
					"FM_UserFakeID=? and FM_FakeID=?", new String[] { Constants.UserFakeID, fansID },
					null, null, null);
			ContentValues values = new ContentValues();
			// Every write makes the row visible again, even one hidden by hideFansMessage, and
			// sets SyncStatus to "N".
			values.put("FM_IsShow", "Y");
			values.put("SyncStatus", "N");
			if (cursor.moveToFirst()) {
				long total = cursor.getLong(0);
				long oldNoRead = cursor.getLong(1);
				long lastTime = cursor.getLong(2);
				values.put("FM_Total", total + 1);
				values.put("FM_NoRead", oldNoRead + noRead);
				// A late message with an older time still counts in the totals but does not
				// replace the last message; with equal times the new one wins. Example: stored
				// FM_DateTime 1000, message time 900 gives only the counter changes.
				if (bean.getDateTime() >= lastTime) {
					putLastMessage(values, bean);
				}
				if (fromFans) {
					values.put("FM_NikeName", bean.getNickName());
				}
				// Returns the number of updated rows.
				return db.update(tableName, values, "FM_UserFakeID=? and FM_FakeID=?",
						new String[] { Constants.UserFakeID, fansID });
			}
			// No row yet, so a conversation starts with total 1 and the given unread count; insert
			// returns the new row id, or -1 when SQLite rejects it.
			values.put("FM_UserFakeID", Constants.UserFakeID);
			values.put("FM_FakeID", fansID);
			values.put("FM_Total", 1);
			values.put("FM_NoRead", noRead);
			values.put("FM_NikeName", fromFans ? bean.getNickName() : "");
			values.put("FM_FansAddTime", "");
			putLastMessage(values, bean);
			return db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Copies the fields that the list shows for the last message; the type is stored as its string
	 * form.
	 */
	private static void putLastMessage(ContentValues values, MessageBean bean) {
		values.put("FM_MessageID", bean.getMID());
		values.put("FM_DateTime", bean.getDateTime());
		values.put("FM_Type", bean.getType() + "");
		values.put("FM_Content", bean.getContent());
		values.put("FM_PlayLength", bean.getPlayLength());
		values.put("FM_Length", bean.getLength());
	}

	/**
	 * 一个粉丝的会话全部已读
	 */
	public static void clearFansMessageNoRead(String fakeID) {
		// Only the unread count changes; total, visibility and last message stay as they are.
		ContentValues values = new ContentValues();
		values.put("FM_NoRead", 0);
		update(values, "FM_UserFakeID=? and FM_FakeID=?", new String[] { Constants.UserFakeID, fakeID });
	}

	/**
	 * 全部会话已读
	 */
	public static void clearAllNoRead() {
		ContentValues values = new ContentValues();
		values.put("FM_NoRead", 0);
		// Also zeroes hidden rows of this account, not just shown ones.
		update(values, "FM_UserFakeID=?", new String[] { Constants.UserFakeID });
	}

	/**
	 * 未读消息总数
	 */
	public static long getAllNoRead() {
		long total = 0;
		if (Constants.messageDBHelper == null) {
			return total;
		}
		Cursor cursor = null;
		try {
			// sum() over no matching rows yields NULL, which getLong reads as 0; hidden
			// conversations are left out of the total.
			cursor = Constants.messageDBHelper.getReadableDatabase().rawQuery(
					"select sum(FM_NoRead) from " + tableName + " where FM_UserFakeID=? and FM_IsShow='Y'",
					new String[] { Constants.UserFakeID });
			if (cursor.moveToFirst()) {
				total = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}

	/**
	 * 删除会话（不再显示，直到有新消息），返回隐藏的行数
	 */
	public static long hideFansMessage(String fakeID) {
		// Unread is zeroed together with hiding, so a conversation that reappears through
		// updateChatMessage counts only the new unread messages.
		ContentValues values = new ContentValues();
		values.put("FM_IsShow", "N");
		values.put("FM_NoRead", 0);
		return update(values, "FM_UserFakeID=? and FM_FakeID=?", new String[] { Constants.UserFakeID, fakeID });
	}

	/**
	 * Returns the number of affected rows, or 0 when the helper is null or the update throws.
	 */
	private static long update(ContentValues values, String where, String[] args) {
		if (Constants.messageDBHelper == null) {
			return 0;
		}
		try {
			return Constants.messageDBHelper.getWritableDatabase().update(tableName, values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
