/*
 * Keeps the article list table. It saves article JSON from the server as rows, pages the current
 * user's rows into ArticleListBean objects, finds the largest article ID, and lists the AL_Date
 * values that fall in the current month. getArticleLocalDatasFromDB hands a page to a Handler as
 * message 0, so the list reaches the receiver through its message loop. All methods work through
 * Constants.articleDBHelper, and exceptions are printed and turned into 0, null or a short result.
 */
package com.jaldevik.weixinmh.db.article;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.ArticleListBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文章列表数据库
 */
public class ArticleListDB {
	private static String tableName = "tb_article_list";

	public ArticleListDB() {
	}

	/**
	 * Every exception is logged, and the method then returns 0.
	 */
	public static int SyncDateToWeb() {
		int status = 0;
		String[] data_name = new String[] { "AL_ArticleID" };
		try {
			status = OperateDBUtils.syncDateToWeb(Constants.articleDBHelper,
					tableName, data_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 获取最大ID
	 */
	public static long getMaxAddID() {
		long maxAddID = 0;
		Cursor cursor = null;
		try {
			// Sorting by AL_ArticleID descending with limit "1" fetches only the highest-ID row; a
			// null ID becomes the string "null", fails to parse, and leaves the result at 0.
			cursor = OperateDBUtils.query(Constants.articleDBHelper, tableName,
					null, null, null, null, "AL_ArticleID DESC", "1");

			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String id = cursor.getString(cursor
						.getColumnIndex("AL_ArticleID"));
				maxAddID = Long.parseLong("" + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return maxAddID;
	}

	/**
	 * 增加历史的推送信息
	 */
	public static long updateArticleList(JSONObject obj) {
		long rowId = 0;
		try {
			ContentValues values = new ContentValues();
			// id, fakeid and type are mandatory: getString throws if any is missing, the exception
			// is caught, and 0 is returned with nothing written. The other fields are copied only
			// when present, and string concatenation turns them into strings.
			values.put("AL_ArticleID", "" + obj.getString("id"));
			values.put("AL_FakeID", "" + obj.getString("fakeid"));
			values.put("AL_Type", "" + obj.getString("type"));
			if (obj.has("title")) {
				values.put("AL_Title", "" + obj.get("title"));
			}
			if (obj.has("date_time")) {
				values.put("AL_Date",
						"" + obj.getString("date_time"));
			}
			if (obj.has("content")) {
				values.put("AL_Content",
						"" + obj.get("content"));
			}
			if (obj.has("source")) {
				values.put("AL_Source", "" + obj.get("source"));
			}
			if (obj.has("content_url")) {
				values.put("AL_ContentUrl",
						"" + obj.get("content_url"));
			}
			values.put("AL_Json", "");
			if (obj.has("like_num")) {
				values.put("AL_PraiseNum",
						"" + obj.get("like_num"));
			}
			if (obj.has("read_num")) {
				values.put("AL_ReadNum", "" + obj.get("read_num"));
			}

			rowId = OperateDBUtils.add(Constants.articleDBHelper, tableName,
					"AL_ArticleID",
					new String[] { obj.getString("id") }, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * 我的公众号列表
	 */
	public static List<ArticleListBean> getGroupMessageList(int page,
			int pageSize) {
		// Returns null when the helper is null; otherwise a list that is empty when no rows match
		// or the query fails.
		List<ArticleListBean> list = null;
		if (Constants.articleDBHelper != null) {
			list = new ArrayList<ArticleListBean>();
			Cursor cursor = null;
			UserBean userBean = GetUserUtil.getUser();
			try {
				// page counts from 1: page 3 with pageSize 10 gives offset 20 and the limit
				// "20,10", that is rows 21 to 30 of the user's articles, newest AL_Date first.
				int offset = (page - 1) * pageSize;
				cursor = OperateDBUtils.query(Constants.articleDBHelper,
						tableName, "AL_FakeID=?",
						new String[] { userBean.getFakeId() }, null, null,
						"AL_Date desc", offset + ","
								+ pageSize);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String articleID = cursor.getString(cursor
								.getColumnIndex("AL_ArticleID"));
						String fakeID = cursor.getString(cursor
								.getColumnIndex("AL_FakeID"));
						String type = cursor.getString(cursor
								.getColumnIndex("AL_Type"));
						String title = cursor.getString(cursor
								.getColumnIndex("AL_Title"));
						String date = cursor.getString(cursor
								.getColumnIndex("AL_Date"));
						String content = cursor.getString(cursor
								.getColumnIndex("AL_Content"));
						String source = cursor.getString(cursor
								.getColumnIndex("AL_Source"));
						String contentURL = cursor.getString(cursor
								.getColumnIndex("AL_ContentUrl"));

						ArticleListBean listBean = new ArticleListBean();
						listBean.setArticleID(articleID);
						listBean.setFakeID(fakeID);
						listBean.setTitle(title);
						listBean.setContentUrl(contentURL);
						listBean.setDateTime(date);
						listBean.setContent(content);
						listBean.setSource(source);
						listBean.setType(type);
						list.add(listBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取公众号文章数据
	 */
	public static void getArticleLocalDatasFromDB(Context context, int page,
			int pageSize, Handler handler) {
		try {
			List<ArticleListBean> list = getGroupMessageList(page, pageSize);
			// msg.obj may be null when the helper is null; any exception here, such as a null
			// handler, is dropped without logging and no message is sent.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * 返回文章时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<Map<String, String>> getArticleListData() {
		List<Map<String, String>> listMap = null;
		if (Constants.articleDBHelper != null) {
			// A transaction wraps the read, so the writable database is opened even though nothing
			// is changed.
			SQLiteDatabase readableDatabase = Constants.articleDBHelper
					.getWritableDatabase();
			String queryOrder = "select *from " + tableName + " order by "
					+ "AL_Date" + " DESC";
			Cursor cursor = null;
			readableDatabase.beginTransaction(); // 手动设置开始事务
			try {
				cursor = readableDatabase.rawQuery(queryOrder, null);
				if (null != cursor) {
					listMap = new ArrayList<Map<String, String>>();
					while (cursor.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						// Only column index 4 is read, and only when its name is AL_Date; with any
						// other column layout every row is skipped and the list stays empty.
						if (cursor.getColumnName(4)
								.equals("AL_Date")) {
							// AL_Date holds seconds, so it is scaled to milliseconds before
							// formatting: 1700000000 becomes 1700000000000.
							long timeLong = Long.parseLong(cursor.getString(4)) * 1000;
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM");
							String month = simpleDateFormat.format(new Date(System.currentTimeMillis()));
							String cacheMonth = simpleDateFormat.format(new Date(timeLong));
							// Rows arrive in descending AL_Date order, so the first row whose
							// year-month differs from the current one ends the loop; the result is
							// the leading run of rows from this month.
							if (month.equals(cacheMonth)) {
								map.put(cursor.getColumnName(4),
										cursor.getString(4));
								listMap.add(map);
							} else {
								break;
							}
						}

					}
				}
				if (cursor != null)
					cursor.close();
				readableDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				readableDatabase.endTransaction(); // 处理完成
			}
		}
		return listMap;
	}
}
