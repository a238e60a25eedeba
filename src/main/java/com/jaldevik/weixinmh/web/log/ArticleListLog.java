/*
 * Fetches the account's article history from the platform, stores each item locally, and reads a
 * page of stored articles back as JSON text. It also starts background threads that push unsynced
 * profile rows and the current account to the backend, and posts article data there.
 * getArticleData runs analysisLog first, so the page it reads includes what was just fetched. All
 * database access goes through the shared helpers in Constants, which must already be created.
 */
package com.jaldevik.weixinmh.web.log;

import android.content.Context;
import android.database.Cursor;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;
import com.jaldevik.weixinmh.web.DBSyncAPIPostUtil;
import com.jaldevik.weixinmh.web.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史图文：从公众平台抓取存入本地，并把公众号、用户和图文数据上传到后台
 */
public class ArticleListLog {

	/**
	 * 抓取历史图文（规则 history）存入本地，返回入库的篇数
	 */
	public int analysisLog(UserBean user, Context context) {
		if (user == null) {
			return 0;
		}
		String text = new LogUtil(context).getArticleListData(user);
		if (text == null) {
			return 0;
		}
		// The array starts at the first '[' after the "msg_item" key and ends at its matching ']'
		// found by ArticleLog.getArray. If either the key or the bracket is missing, items stays
		// null and 0 is returned.
		int keyIndex = text.indexOf("\"msg_item\"");
		int start = keyIndex < 0 ? -1 : text.indexOf('[', keyIndex);
		JSONArray items = start < 0 ? null : ArticleLog.getArray(text, start);
		int count = 0;
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				// An item counts only when updateArticleList returns a positive value, so the
				// result can be lower than the number of items fetched.
				if (item != null && ArticleListDB.updateArticleList(item) > 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 上传公众号资料（tb_user_info 中未同步的数据）
	 */
	public static void upload(App app) {
		new Thread() {
			@Override
			public void run() {
				// Nothing is uploaded while the user database helper is unset, for example before
				// SystemLogic.initSystem has run.
				if (Constants.userDBHelper != null) {
					OperateDBUtils.syncDateToWeb(Constants.userDBHelper, Constants.TABLE_NAME_USER_INFO,
							new String[] { "UI_FakeID" });
				}
			}
		}.start();
	}

	/**
	 * 上传当前账号信息
	 */
	public static void uploadUser(App app) {
		new Thread() {
			@Override
			public void run() {
				// The current account is written to its table first, so the sync that follows
				// includes it.
				UserDB.updateUser(GetUserUtil.getUser());
				UserDB.SyncDateToWeb();
			}
		}.start();
	}

	/**
	 * 抓取历史图文后取本地第 begin 篇起最多 count 篇（最新在前），JSON 数组文本；没有时为空串。在子线程调用。
	 */
	public static String getArticleData(UserBean user, int begin, int count, App app) {
		if (user == null || Constants.articleDBHelper == null) {
			return "";
		}
		new ArticleListLog().analysisLog(user, app);
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			// The limit "begin,count" is SQLite's offset-and-count form. For example, begin 20 and
			// count 10 gives the 21st to 30th rows, newest date first.
			cursor = Constants.articleDBHelper.getReadableDatabase().query(
					Constants.TABLE_NAME_ARTICLE_LIST, null, "AL_FakeID=?",
					new String[] { user.getFakeId() }, null, null, "AL_Date desc", begin + "," + count);
			while (cursor.moveToNext()) {
				JSONObject item = new JSONObject();
				item.put("id", cursor.getString(cursor.getColumnIndex("AL_ArticleID")));
				item.put("title", cursor.getString(cursor.getColumnIndex("AL_Title")));
				item.put("date_time", cursor.getString(cursor.getColumnIndex("AL_Date")));
				item.put("content_url", cursor.getString(cursor.getColumnIndex("AL_ContentUrl")));
				item.put("read_num", cursor.getString(cursor.getColumnIndex("AL_ReadNum")));
				item.put("like_num", cursor.getString(cursor.getColumnIndex("AL_PraiseNum")));
				array.put(item);
			}
		} catch (Exception e) {
			// A read or JSON error stops the loop. Rows gathered before the error are still
			// returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array.length() == 0 ? "" : array.toString();
	}

	/**
	 * 上传图文数据（type 为数据类别，如 "article"），返回后台回复
	 */
	public static String uploadArticle(App app, String json, String type) {
		try {
			JSONObject object = new JSONObject();
			object.put("tbName", type);
			object.put("fakeID", Constants.UserFakeID);
			object.put("channel", Constants.ManifestVersion);
			object.put("data", json);
			// The article JSON travels as a string field beside the table name, the account and
			// the channel. An exception while building or posting returns null.
			return DBSyncAPIPostUtil.getApiResult(DBSyncAPIPostUtil.getPostParams(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
