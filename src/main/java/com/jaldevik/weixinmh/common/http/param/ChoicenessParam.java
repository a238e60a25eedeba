/*
 * Builds request parameter maps for the subscribed-trade list and for article lookup, collect and
 * uncollect. Each method puts Constants.UserFakeID and its own fields into a JSONObject, passes
 * its text as the business value to HttpUtil.assemblyParams with fixed action and controller
 * names, logs the map and returns it. Any exception, including the one raised when a null map from
 * HttpUtil reaches toString, is printed and turned into null.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoicenessParam {
	private HttpUtil httpUtil;

	/**
	 * Each instance owns its own HttpUtil, which keeps only the application context.
	 */
	public ChoicenessParam(Context context) {
		httpUtil = new HttpUtil(context);
	}

	public Map<String, String> getUserSubscribeTradeList() {
		Map<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			map = httpUtil.assemblyParams("getUserSubscribeTradeList",
					"user_UserAPI", jsonObject.toString());
			// Logs the full map, including the m signature, under the action name.
			Log.i("getUserSubscribeTradeList", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> editUserSubscribeTradeList(JSONArray typeIdList) {
		Map<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			// The JSONArray is nested as a JSON array under list, not as quoted text.
			jsonObject.put("list", typeIdList);
			map = httpUtil.assemblyParams("editUserSubscribeTradeList",
					"user_UserAPI", jsonObject.toString());
			Log.i("getUserSubscribeTradeList", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> getArticleInfo(String articleUrl) {
		try {
			JSONObject object = new JSONObject();
			object.put("fakeID", Constants.UserFakeID);
			// The argument is sent unchanged under articleID.
			object.put("articleID", articleUrl);
			Map<String, String> map = httpUtil.assemblyParams("getArticleInfo",
					"wechat_WechatArticleAPI", object.toString());
			Log.i("getArticleInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> collectArticle(String articleUrl) {

		try {
			JSONObject object = new JSONObject();
			object.put("fakeID", Constants.UserFakeID);
			object.put("articleID", articleUrl);
			Map<String, String> map = httpUtil.assemblyParams("collectArticle",
					"wechat_WechatArticleAPI", object.toString());
			Log.i("collectArticle", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same body as collectArticle; only the action name differs.
	 */
	public Map<String, String> uncollectArticle(String articleUrl) {
		try {
			JSONObject object = new JSONObject();
			object.put("fakeID", Constants.UserFakeID);
			object.put("articleID", articleUrl);
			Map<String, String> map = httpUtil.assemblyParams("uncollectArticle",
					"wechat_WechatArticleAPI", object.toString());
			Log.i("uncollectArticle", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
