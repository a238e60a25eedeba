/*
 * Logs into the platform again in the background with the saved username and password. A stored
 * login rule supplies the URL, the headers and the form field names. It also loads pages of local
 * conversations for the message screen. The login outcome is coded 0, 1 or 2, so callers can
 * choose between retrying and sending the user to the login screen. On success the refreshed user
 * is copied into Constants.
 */
package com.jaldevik.weixinmh.web.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.DataParser;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 公众号消息：后台重新登录、读取本地会话列表
 */
public class Messages {

	/** 本地会话每页条数 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 用保存的账号密码在后台重新登录公众平台。
	 * 返回 1 登录成功；0 失败，可重试（网络错误或需要验证，result 为 Map 时放入键 "result" 的登录回复）；
	 * 2 需要用户重新登录（没有保存的账号或账号密码被拒绝）。
	 */
	@SuppressWarnings("unchecked")
	public static int autoLoginBackGroud(Context context, String from, Object result) {
		UserBean bean = GetUserUtil.getUser();
		// A missing account or empty credentials cannot be retried, so the result is 2.
		if (bean == null || isEmpty(bean.getUserName()) || isEmpty(bean.getPwd())) {
			return 2;
		}
		// Only the first login rule is used. With no rule the result is 0.
		List<Map<String, String>> rules = RuleDao.getlist("type", "login");
		if (rules == null || rules.isEmpty()) {
			return 0;
		}
		try {
			Map<String, String> rule = rules.get(0);
			ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
			String head = rule.get("head");
			// The rule's head is a JSON object whose pairs become request headers.
			if (!isEmpty(head)) {
				JSONObject json = new JSONObject(head);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					headers.add(new BasicNameValuePair(key, json.getString(key)));
				}
			}
			headers.add(new BasicNameValuePair("Cookie", ""));
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String param = rule.get("params");
			// In params, the values of the keys username, pwd and imgcode name the form fields
			// that get the saved name, the saved password and an empty captcha. Every other pair
			// is sent unchanged. Example: {"username":"u"} sends the field u with the saved name.
			if (!isEmpty(param)) {
				JSONObject json = new JSONObject(param);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = json.getString(key);
					if ("username".equals(key)) {
						params.add(new BasicNameValuePair(value, bean.getUserName()));
					} else if ("pwd".equals(key)) {
						params.add(new BasicNameValuePair(value, bean.getPwd()));
					} else if ("imgcode".equals(key)) {
						params.add(new BasicNameValuePair(value, ""));
					} else {
						params.add(new BasicNameValuePair(key, value));
					}
				}
			}
			HttpResponse response = HttpClientUtils.httpPost(rule.get("url"), headers, params);
			if (response == null) {
				return 0;
			}
			HttpClientUtils.GetCookies(response, new HashMap<String, String>(), "login");
			String text = EntityUtils.toString(response.getEntity());
			// The raw reply is handed back only when the caller passes a Map.
			if (result instanceof Map) {
				((Map<String, String>) result).put("result", text);
			}
			JSONObject baseResp = new JSONObject(text).optJSONObject("base_resp");
			// A reply without base_resp counts as retryable.
			if (baseResp == null) {
				return 0;
			}
			// A nonzero ret, or a missing one (which defaults to -1), gives 2.
			if (baseResp.optInt("ret", -1) != 0) {
				return 2;
			}
			// This check comes after the ret check. Replies that ask for phone or WeChat
			// verification give 0 instead of going on to parse the login.
			if (text.contains("validate_phone_tmpl") || text.contains("validate_wx_tmpl")) {
				return 0;
			}
			// Anything other than LOGIN_SUCCESS, or any exception, ends at 0.
			int login = DataParser.parseLogin(bean, text, context);
			if (login == DataParser.LOGIN_SUCCESS) {
				// The user is read again after parsing, so Constants picks up any change made
				// while parsing.
				Constants.NowUserBean = GetUserUtil.getUser();
				if (Constants.NowUserBean != null) {
					Constants.UserFakeID = Constants.NowUserBean.getFakeId();
				}
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 在子线程读取第 page 页本地会话（page 从1开始），发给 handler：type 为 "message"（界面加载、翻页、
	 * 聊天返回）时 what=22，其它（后台同步有新数据后重新加载）时 what=0；obj 为 List&lt;FansMessageBean&gt;，
	 * arg1 为 code。
	 */
	public static void getMessageLocalDatasFromDB(Context context, final int page, final Handler handler,
			final String type, final int code) {
		new Thread() {
			@Override
			public void run() {
				// Pages start at 1 and each page holds PAGE_SIZE (10) conversations.
				List<FansMessageBean> list = FansMessageDB.getFansMessageList(page, PAGE_SIZE);
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = "message".equals(type) ? 22 : 0;
					msg.obj = list;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
