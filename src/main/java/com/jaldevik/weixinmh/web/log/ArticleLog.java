/*
 * Fetches per-day article statistics and stores each row in the log database, and provides the
 * lenient scan that cuts a JSON array out of page or script text. getRows finds a quoted key and
 * backs up to the nearest '[' before it. getArray then walks forward to the matching ']' and
 * parses only that slice, so the text around it need not be JSON. Both helpers are package-private
 * and reused by ArticleListLog and FansLog.
 */
package com.jaldevik.weixinmh.web.log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.db.log.ArticleLogDB;
import com.jaldevik.weixinmh.web.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 图文分析：从公众平台取每天的图文统计存入日志库
 */
public class ArticleLog {

	/**
	 * 取图文统计（规则 stat_article_detail）并入库，有数据入库时返回 true
	 */
	public static boolean analysisLog(UserBean user) {
		if (user == null) {
			return false;
		}
		String text = new LogUtil(Constants.mContext).getArticleAnalysisData(user);
		JSONArray rows = getRows(text, "ref_date");
		if (rows == null || rows.length() == 0) {
			return false;
		}
		boolean stored = false;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			// Rows without ref_date are skipped. Each kept row is copied key by key into a string
			// map, and the account's fake id is added under AL_FakeID.
			if (row == null || !row.has("ref_date")) {
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, row.optString(key));
			}
			map.put("AL_FakeID", user.getFakeId());
			ArticleLogDB.updateArticleLog(map);
			stored = true;
		}
		return stored;
	}

	/**
	 * 页面中含有 key 字段的对象数组（从 key 之前最近的 "[" 到与之配对的 "]"），找不到时返回 null
	 */
	static JSONArray getRows(String text, String key) {
		if (text == null) {
			return null;
		}
		int keyIndex = text.indexOf("\"" + key + "\"");
		if (keyIndex < 0) {
			return null;
		}
		// The nearest '[' before the first occurrence of the key is taken as the array start. If
		// the object holding the key has another array earlier in it, that inner array is the one
		// found.
		int start = text.lastIndexOf('[', keyIndex);
		return start < 0 ? null : getArray(text, start);
	}

	/**
	 * 从 start 处的 "[" 取出配对的 JSON 数组
	 */
	static JSONArray getArray(String text, int start) {
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			// Brackets inside quoted strings are ignored. A backslash skips the next character, so
			// an escaped quote does not end the string.
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
				// Example: for [1,[2],"]"] the depth goes 1, 2, 1. The quoted bracket is skipped,
				// and the final ']' brings the depth to 0, so the whole slice is parsed.
				if (depth == 0) {
					try {
						return new JSONArray(text.substring(start, i + 1));
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		// If the text ends before the brackets balance, the result is null.
		return null;
	}
}
