/*
 * Groups static helpers for the promotion features, all keyed to the current user through
 * Constants and local key-value files. Action points are appended as JSON objects to one
 * SharedPreferences string under a class-level lock and read back by getActions. uploadAction
 * posts them and then prunes them with removeActions, so entries added during the upload survive.
 * Other helpers send click counts, cache system info, fetch the WeChat official-account home and
 * user-analysis pages with the stored cookies, and compute a newbie score and a headline average
 * read count from article data. The saved analysis text is later sent along by addAcceptSpread and
 * confirmOrder.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.http.param.SystemParam;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryrecordLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广相关的公共逻辑：操作节点记录与上传、点击统计、推广状态、阅读量
 */
public class ExtensionLogic {
	/** 操作节点的本地存储 */
	public static final String ACTION_FILE = "action_point_file";
	/**
	 * The whole action list lives as one JSON array string under this key in ACTION_FILE, so every
	 * read and write handles the full string.
	 */
	public static final String ACTION_KEY = "actionList";
	/** 阅读量的本地存储 */
	public static final String READ_FILE = "extension_read_file";
	/** 用户数据分析的本地存储 */
	public static final String ANALYSIS_FILE = "user_analysis_file";
	/** 新手规则：粉丝数低于此值 */
	public static final int NEWBIE_FANS = 1000;
	/** 新手规则：历史文章少于此值 */
	public static final int NEWBIE_ARTICLES = 10;

	/**
	 * 记录一个操作节点
	 */
	public static void saveAction(int actionId, Context context) {
		saveAction(actionId, null, context);
	}

	/**
	 * 记录一个操作节点，extra 的字段并入节点
	 */
	public static synchronized void saveAction(int actionId, JSONObject extra, Context context) {
		if (context == null) {
			return;
		}
		try {
			SharedPreferences sp = context.getApplicationContext().getSharedPreferences(ACTION_FILE, Context.MODE_PRIVATE);
			// This is a read-modify-write of the entire array; the method is synchronized on the
			// class so two callers cannot both read the same old array and drop each other's node.
			// A missing key starts from an empty array.
			JSONArray list = new JSONArray(sp.getString(ACTION_KEY, "[]"));
			JSONObject node = new JSONObject();
			// The extra fields are copied first, so the fixed fields put after them overwrite any
			// extra key named actionID, fakeID or time.
			if (extra != null) {
				JSONArray names = extra.names();
				for (int i = 0; names != null && i < names.length(); i++) {
					String name = names.getString(i);
					node.put(name, extra.get(name));
				}
			}
			node.put("actionID", actionId);
			node.put("fakeID", Constants.UserFakeID);
			// Time is stored in whole seconds, e.g. 12,345 ms becomes 12.
			node.put("time", System.currentTimeMillis() / 1000);
			list.put(node);
			sp.edit().putString(ACTION_KEY, list.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读出记录的节点
	 */
	public static synchronized JSONArray getActions(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(ACTION_FILE, Context.MODE_PRIVATE);
		try {
			// A corrupt stored string yields an empty array rather than an exception.
			return new JSONArray(sp.getString(ACTION_KEY, "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/**
	 * 上传记录的节点，上传成功后删去已上传的部分
	 */
	public static void uploadAction(final Context context) {
		if (context == null) {
			return;
		}
		// This snapshot is both what gets sent and what is removed afterwards, so nodes saved
		// after this point stay queued.
		final JSONArray list = getActions(context);
		if (list.length() == 0) {
			return;
		}
		// The application context is captured instead of the caller's so the pending request does
		// not hold the caller.
		final Context app = context.getApplicationContext();
		RequestManager.getInstance().post(false, "uploadAction", new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
				// Only a parsed success removes anything; on failure or a network error the nodes
				// stay and are sent again on the next upload.
				if (resultBean != null && resultBean.isSuccess()) {
					removeActions(app, list);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(app).actionPoint(list);
			}
		});
	}

	/** 删去已上传的节点（上传期间新记的保留） */
	private static synchronized void removeActions(Context context, JSONArray uploaded) {
		// Nodes are matched by their string form, with one removal per uploaded copy. If the
		// snapshot had two identical nodes and the store now holds three, one stays. Nodes
		// appended after the snapshot have no match and are kept in order.
		List<String> done = new ArrayList<String>();
		for (int i = 0; i < uploaded.length(); i++) {
			done.add(String.valueOf(uploaded.opt(i)));
		}
		JSONArray list = getActions(context);
		JSONArray rest = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			if (!done.remove(String.valueOf(list.opt(i)))) {
				rest.put(list.opt(i));
			}
		}
		context.getSharedPreferences(ACTION_FILE, Context.MODE_PRIVATE).edit().putString(ACTION_KEY, rest.toString()).apply();
	}

	/** 删去最早的 count 个节点（上传期间新记的保留） */
	private static synchronized void removeActions(Context context, int count) {
		// Keeps entries from index count onward; a count at or beyond the list length leaves an
		// empty list.
		JSONArray list = getActions(context);
		JSONArray rest = new JSONArray();
		for (int i = count; i < list.length(); i++) {
			rest.put(list.opt(i));
		}
		context.getSharedPreferences(ACTION_FILE, Context.MODE_PRIVATE).edit().putString(ACTION_KEY, rest.toString()).apply();
	}

	/**
	 * 推广点击统计
	 */
	public static void addClickCount(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fakeID", Constants.UserFakeID);
		params.put("type", type);
		// The empty callback ignores both the result and progress, so the counter is sent without
		// any outcome being handled.
		new LogicAPINetData(emptyNetData()).execute(SettingURL.addClickCount, params, "");
	}

	/**
	 * 节点点击统计（下单流程）
	 */
	public static void actionPointClickCount(String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fakeID", Constants.UserFakeID);
		params.put("code", code);
		new LogicAPINetData(emptyNetData()).execute(SettingURL.actionPoint, params, "");
	}

	/**
	 * 获取系统信息，缓存并保存手续费提示
	 */
	public static void getSystemMessage(final Context context) {
		final Context app = context.getApplicationContext();
		RequestManager.getInstance().post(false, "getSystemMessage", new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				SystemInfoBean bean = (SystemInfoBean) DataParse.getInstance().getCDataInfo(response, SystemInfoBean.class);
				// A failed parse leaves the earlier cached bean and fee texts untouched.
				if (bean == null) {
					return;
				}
				ObjectCacheUtils.saveObject(bean, "SystemInfoBean", app);
				// Empty or null fee texts are saved as empty strings, so the key is overwritten
				// rather than keeping an older value.
				GetUserUtil.saveCommonFile("counterFeePercentTxt_file", "counterFeePercentTxt1", TextUtils.isEmpty(bean.getCounterFeePercentTxt1()) ? "" : bean.getCounterFeePercentTxt1());
				GetUserUtil.saveCommonFile("counterFeePercentTxt_file", "counterFeePercentTxt2", TextUtils.isEmpty(bean.getCounterFeePercentTxt2()) ? "" : bean.getCounterFeePercentTxt2());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new SystemParam(app).getSystemMessage(app);
			}
		});
	}

	/**
	 * 获取公众号首页，回传页面文本（含 is:{..."selfMenu":..}）
	 */
	public static void getMenuStatus(Response.Listener<String> listener, Object tag) {
		UserBean bean = Constants.getUserBean();
		// Without a logged-in user no request is sent and the listener is never called.
		if (bean == null) {
			return;
		}
		String url = "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + bean.getToken();
		Map<String, String> header = new HashMap<String, String>();
		header.put("Referer", url);
		header.put("Cookie", GetUserUtil.getCookies());
		// The session cookies and a Referer equal to the page address go with the request. The raw
		// page text goes to the caller's listener; the error listener is null, so failures never
		// reach the caller.
		RequestManager.getInstance().get(false, tag, new StringRequest(Request.Method.GET, url, listener, null, header));
	}

	/**
	 * 新手分：粉丝少于 NEWBIE_FANS、没有自定义菜单、历史文章少于 NEWBIE_ARTICLES 各记 1 分，大于 1 为新手
	 */
	public static int getExtensionStatus(String articleData, boolean selfMenu, int fans) {
		// Example: 800 fans, no custom menu and 12 articles gives 1 + 1 + 0 = 2. The result ranges
		// from 0 to 3.
		int status = 0;
		if (fans < NEWBIE_FANS) {
			status++;
		}
		if (!selfMenu) {
			status++;
		}
		if (countArticles(articleData) < NEWBIE_ARTICLES) {
			status++;
		}
		return status;
	}

	/** 历史文章数：数组的长度，或对象里第一个数组的长度 */
	static int countArticles(String articleData) {
		// A top-level array counts its elements. For an object, the first key in names() order
		// whose value is an array decides, e.g. {"list":[a,b,c]} gives 3. Empty, unparsable or
		// array-less input counts as 0, which getExtensionStatus treats as fewer than
		// NEWBIE_ARTICLES.
		if (TextUtils.isEmpty(articleData)) {
			return 0;
		}
		try {
			String text = articleData.trim();
			if (text.startsWith("[")) {
				return new JSONArray(text).length();
			}
			JSONObject json = new JSONObject(text);
			JSONArray names = json.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				JSONArray array = json.optJSONArray(names.getString(i));
				if (array != null) {
					return array.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取公众号的用户分析数据并保存（接单时作为 userAnalysis 上传）
	 */
	public static void getUserAnalysis(Context context) {
		UserBean bean = Constants.getUserBean();
		if (bean == null || TextUtils.isEmpty(bean.getToken())) {
			return;
		}
		// The fake ID is captured now so the response is saved under the account that made the
		// request, even if the current user changes before it arrives.
		final String fakeID = Constants.UserFakeID;
		String url = "https://mp.weixin.qq.com/misc/useranalysis?&token=" + bean.getToken() + "&lang=zh_CN&f=json";
		Map<String, String> header = new HashMap<String, String>();
		header.put("Referer", "https://mp.weixin.qq.com/cgi-bin/home?t=home/index&lang=zh_CN&token=" + bean.getToken());
		header.put("Cookie", GetUserUtil.getCookies());
		RequestManager.getInstance().get(false, "getUserAnalysis", new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty response does not overwrite analysis data saved earlier.
				if (!TextUtils.isEmpty(response)) {
					GetUserUtil.saveCommonFile(ANALYSIS_FILE, "userAnalysis" + fakeID, response);
				}
			}
		}, null, header));
	}

	/**
	 * 登录后获取全部分析数据
	 */
	public static void getAllUserAnalysis(Context context) {
		getUserAnalysis(context);
		getRead("all");
	}

	/** 保存的用户分析数据 */
	public static String getUserAnalysisData() {
		String data = GetUserUtil.getStringVules(ANALYSIS_FILE, "userAnalysis" + Constants.UserFakeID);
		// Never returns null, so the result can go straight into request parameters.
		return data == null ? "" : data;
	}

	/**
	 * 保存头条平均阅读量
	 */
	public static void sevaReadNum(long readNum) {
		// The value is keyed by fake ID, so each account keeps its own average.
		GetUserUtil.saveCommonFile(READ_FILE, "readNum" + Constants.UserFakeID, readNum);
	}

	/**
	 * 头条平均阅读量，没有时为 0
	 */
	public static long getReadNum() {
		return GetUserUtil.getLongVules(READ_FILE, "readNum" + Constants.UserFakeID);
	}

	/**
	 * 读取公众号历史文章，算出头条平均阅读量并保存
	 */
	public static void getRead(String from) {
		UserBean bean = GetUserUtil.getUser();
		// A user with a fake ID and the global context are both required; otherwise nothing is
		// fetched and the stored value stays.
		if (bean == null || TextUtils.isEmpty(bean.getFakeId()) || Constants.mContext == null) {
			return;
		}
		new HistoryrecordLogic().getArticleLists(new ILogicNetData() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBackData(Object data) {
				if (!(data instanceof List)) {
					return;
				}
				long readNum = averageReadNum((List<Map<String, String>>) data);
				// A zero average, meaning no qualifying articles, keeps the previous value instead
				// of clearing it.
				if (readNum > 0) {
					sevaReadNum(readNum);
				}
			}

			@Override
			public void callBackProgress(Double progress) {
			}
		}, bean, 0, 20, Constants.mContext);
	}

	/** 最近 7 篇多图文的头条阅读量的平均值 */
	static long averageReadNum(List<Map<String, String>> articles) {
		// Walks the list in order and stops after seven samples. Only entries of type "9" with a
		// non-empty multi_item count, each contributing its first item's read_num. An entry whose
		// JSON fails to parse is skipped without counting. Example: samples 100, 200 and 301 give
		// 601 / 3 = 200, because integer division truncates.
		List<Long> list = new ArrayList<Long>();
		for (Map<String, String> map : articles) {
			if (list.size() >= 7) {
				break;
			}
			if (!"9".equals(map.get("type")) || TextUtils.isEmpty(map.get("multi_item"))) {
				continue;
			}
			try {
				JSONArray items = new JSONArray(map.get("multi_item"));
				if (items.length() > 0) {
					list.add(items.getJSONObject(0).getLong("read_num"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (list.isEmpty()) {
			return 0;
		}
		long sum = 0;
		for (long n : list) {
			sum += n;
		}
		return sum / list.size();
	}

	/**
	 * 接单 / 邀请接单
	 */
	public static void addAcceptSpread(final String fakeID, final String sid, final String status,
			final IAddAcceptSpread iAddAcceptSpread, final String token, final String seq, final String fans,
			final String hasAcceptSpreadTime, final String aveReadNum, final Context context) {
		RequestManager.getInstance().post(false, "addAcceptSpread", new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
				// A missing or unsuccessful result and a network error both report false to the
				// callback.
				iAddAcceptSpread.IAddResultData(resultBean != null && resultBean.isSuccess());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				iAddAcceptSpread.IAddResultData(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Parameters are built when the request is sent, so getUserAnalysisData reads the
				// analysis saved at that moment.
				return new ExtensionParam(context).addAcceptSpread(fakeID, sid, status, token, aveReadNum, seq, fans,
						hasAcceptSpreadTime, getUserAnalysisData());
			}
		});
	}

	/**
	 * 选好档期后确认接单，回传接口的原文
	 */
	public static void confirmOrder(final JSONArray workDate, final String fakeID, final String sid, final String status,
			final IAddAcceptSpreadResult result, final String token, final String seq, final String fans,
			final String hasAcceptSpreadTime, final String aveReadNum, final Context context) {
		RequestManager.getInstance().post(false, "confirmOrder", new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response text is passed on unparsed. A network error passes null, so callers
				// must handle null.
				result.IAddResultDataResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				result.IAddResultDataResult(null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ExtensionParam(context).getConfirmOrderParam(workDate, fakeID, sid, status, token, aveReadNum,
						seq, fans, hasAcceptSpreadTime, getUserAnalysisData());
			}
		});
	}

	/**
	 * This callback discards everything; the counter requests use it to send without handling the
	 * reply.
	 */
	private static ILogicNetData emptyNetData() {
		return new ILogicNetData() {
			@Override
			public void callBackData(Object obj) {
			}

			@Override
			public void callBackProgress(Double progress) {
			}
		};
	}
}
