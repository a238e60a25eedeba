/*
 * Sends requests to the public platform's web endpoints on behalf of the logged-in account. The
 * supported actions are fetching a mass-send ticket, mass-sending text, replying to one follower
 * with text or an article, the phone verification steps of login, and counting new messages. Each
 * action builds a URL and form from the user's token and adds headers with the saved login cookie
 * and a Referer. post runs the request on a new thread and routes the body back through
 * mainHandler; failures go to the exception listener when one is given. getNewMessage is the only
 * synchronous call.
 */
package com.jaldevik.weixinmh.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 公众平台（mp.weixin.qq.com）请求：群发、回复、群发ticket、登录手机验证、新消息数。
 * 请求在子线程执行，回调在主线程。
 */
public class WeChatLoader {

	private static final String MP_HOST = "https://mp.weixin.qq.com";

	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 请求失败（网络错误或没有登录用户） */
	public interface WechatExceptionListener {
		public void onError();
	}

	/** 群发 ticket 结果（原始 JSON） */
	public interface WechatGroupGetWeixinTicketCallBack {
		public void onBack(String result);
	}

	/** 群发结果（原始 JSON） */
	public interface WechatMassCallBack {
		public void onBack(String result);
	}

	/** 回复结果（原始 JSON，失败为 ""） */
	public interface ReplyMessageCallBack {
		public void onBack(String result);
	}

	/** 获取手机验证码结果（原始 JSON） */
	public interface WechatLoginGetVerificationCallBack {
		public void onBack(String result);
	}

	/** 提交手机验证码结果（原始 JSON 及新的 slave_sid、slave_user） */
	public interface WechatLoginSendVerificationCallBack {
		public void onBack(String result, String slaveSID, String slaveUser);
	}

	/** 登录结果 */
	public interface WechatLoginCallBack {
		public void onBack(String result, String slaveSid, String slaveUser, String dataBizuin,
				String dataTicket);
	}

	/** 结果容器 */
	public static class ContentHolder {
		/**
		 * String results and arbitrary extra objects are kept in separate maps, each with its own
		 * keys.
		 */
		private HashMap<String, String> values = new HashMap<String, String>();
		private HashMap<String, Object> extras = new HashMap<String, Object>();

		public void put(String key, String value) {
			values.put(key, value);
		}

		public String get(String key) {
			return values.get(key);
		}

		public void putExtra(String key, Object value) {
			extras.put(key, value);
		}

		public Object getExtra(String key) {
			return extras.get(key);
		}
	}

	/** 子线程里得到的结果 */
	private interface ResultBack {
		/**
		 * Receives both the raw response, for headers such as Set-Cookie, and the body already
		 * read as UTF-8 text.
		 */
		void onResult(HttpResponse response, String body);
	}

	public static HttpResponse httpGet(String url, List<? extends NameValuePair> headers) {
		return HttpClientUtils.httpGet(url, headers, "");
	}

	public static HttpResponse httpPost(String url, List<? extends NameValuePair> headers,
			List<? extends NameValuePair> params) {
		return HttpClientUtils.httpPost(url, headers, params);
	}

	/**
	 * 获取群发 ticket（回复含 ticket、operation_seq）
	 */
	public static void wechatGroupGetWeixinTicket(final WechatExceptionListener exceptionListener,
			final WechatGroupGetWeixinTicketCallBack callBack, Context context) {
		// Without a stored user there is no token, so no request is sent and only the error
		// callback fires.
		UserBean user = GetUserUtil.getUser();
		if (user == null) {
			error(exceptionListener);
			return;
		}
		String token = user.getToken();
		// The token is sent both in the query string and, through baseParams, in the form.
		String url = MP_HOST + "/misc/safeassistant?1=1&token=" + token + "&lang=zh_CN";
		List<NameValuePair> params = baseParams(token);
		params.add(new BasicNameValuePair("action", "get_ticket"));
		// The Referer points at the mass-send page, and the headers also carry the saved login
		// cookie.
		post(url, headers(MP_HOST + "/cgi-bin/masssendpage?t=mass/send&token=" + token + "&lang=zh_CN"),
				params, exceptionListener, new ResultBack() {
					@Override
					public void onResult(HttpResponse response, String body) {
						callBack.onBack(body);
					}
				});
	}

	/**
	 * 群发文字消息
	 *
	 * @param code         验证后的 code（可为空）
	 * @param operationSeq 验证的 operation_seq（可为空）
	 */
	public static void wechatMass(final WechatExceptionListener exceptionListener,
			final WechatMassCallBack callBack, String content, String code, String operationSeq,
			Context context) {
		UserBean user = GetUserUtil.getUser();
		if (user == null) {
			error(exceptionListener);
			return;
		}
		String token = user.getToken();
		String url = MP_HOST + "/cgi-bin/masssend?t=ajax-response&token=" + token + "&lang=zh_CN";
		List<NameValuePair> params = baseParams(token);
		// The audience fields are sent with fixed values; only the content and the optional
		// verification fields change from call to call.
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("groupid", "-1"));
		params.add(new BasicNameValuePair("sex", "0"));
		params.add(new BasicNameValuePair("country", ""));
		params.add(new BasicNameValuePair("province", ""));
		params.add(new BasicNameValuePair("city", ""));
		params.add(new BasicNameValuePair("imgcode", ""));
		// code and operation_seq are added only when non-empty, so an unverified send leaves them
		// out instead of sending empty values.
		if (code != null && code.length() > 0) {
			params.add(new BasicNameValuePair("code", code));
		}
		if (operationSeq != null && operationSeq.length() > 0) {
			params.add(new BasicNameValuePair("operation_seq", operationSeq));
		}
		params.add(new BasicNameValuePair("direct_send", "1"));
		// The current time in milliseconds, taken fresh on each call.
		params.add(new BasicNameValuePair("req_time", System.currentTimeMillis() + ""));
		post(url, headers(MP_HOST + "/cgi-bin/masssendpage?t=mass/send&token=" + token + "&lang=zh_CN"),
				params, exceptionListener, new ResultBack() {
					@Override
					public void onResult(HttpResponse response, String body) {
						callBack.onBack(body);
					}
				});
	}

	/**
	 * 回复粉丝文字消息
	 */
	public static void replyMessage(ReplyMessageCallBack callBack, UserBean user, String content,
			String toFakeId, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("content", content));
		singleSend(callBack, user, toFakeId, params);
	}

	/**
	 * 回复粉丝图文消息
	 *
	 * @param appMsgId 图文编号
	 */
	public static void replyImageMessage(ReplyMessageCallBack callBack, UserBean user, String appMsgId,
			String toFakeId, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Article replies send the same id in both app_id and appmsgid, while text replies above
		// send the content instead.
		params.add(new BasicNameValuePair("type", "10"));
		params.add(new BasicNameValuePair("app_id", appMsgId));
		params.add(new BasicNameValuePair("appmsgid", appMsgId));
		singleSend(callBack, user, toFakeId, params);
	}

	private static void singleSend(final ReplyMessageCallBack callBack, UserBean user, String toFakeId,
			List<NameValuePair> typeParams) {
		ResultBack back = new ResultBack() {
			@Override
			public void onResult(HttpResponse response, String body) {
				// Replies never use an exception listener; a failure or a missing user reaches the
				// callback as an empty string instead.
				callBack.onBack(body == null ? "" : body);
			}
		};
		if (user == null) {
			// Still delivered on the main thread, as an empty result, so callers see the same
			// threading as for a real reply.
			deliver(back, null, "");
			return;
		}
		String token = user.getToken();
		String url = MP_HOST + "/cgi-bin/singlesend?t=ajax-response&f=json&token=" + token + "&lang=zh_CN";
		List<NameValuePair> params = baseParams(token);
		// The type-specific fields follow the common fields in form order.
		params.addAll(typeParams);
		params.add(new BasicNameValuePair("tofakeid", toFakeId));
		params.add(new BasicNameValuePair("imgcode", ""));
		String referer = MP_HOST + "/cgi-bin/singlesendpage?tofakeid=" + toFakeId
				+ "&t=message/send&action=index&token=" + token + "&lang=zh_CN";
		// Passing null as the listener makes post deliver even a null body, which the callback
		// above maps to "".
		post(url, headers(referer), params, null, back);
	}

	/**
	 * 登录保护：请求发送手机验证码
	 *
	 * @param referer 验证页地址
	 */
	public static void wechatLoginGetVerification(final WechatExceptionListener exceptionListener,
			final WechatLoginGetVerificationCallBack callBack, String referer) {
		String url = MP_HOST + "/cgi-bin/bizlogin?action=send_sms_code";
		// An empty token is sent; the session is identified only by the cookie and the referer
		// page.
		post(url, headers(referer), baseParams(""), exceptionListener, new ResultBack() {
			@Override
			public void onResult(HttpResponse response, String body) {
				callBack.onBack(body);
			}
		});
	}

	/**
	 * 登录保护：提交手机验证码；成功时回复的 base_resp.err_msg 为带 token 的跳转地址，
	 * 新的 cookie 被保存，slave_sid、slave_user 一并回调。
	 */
	public static void wechatLoginSendVerification(final WechatExceptionListener exceptionListener,
			final WechatLoginSendVerificationCallBack callBack, String code, String referer,
			Context context) {
		String url = MP_HOST + "/cgi-bin/bizlogin?action=verify_sms_code";
		List<NameValuePair> params = baseParams("");
		params.add(new BasicNameValuePair("code", code));
		post(url, headers(referer), params, exceptionListener, new ResultBack() {
			@Override
			public void onResult(HttpResponse response, String body) {
				// Merges this response's Set-Cookie values into the application cookie map and
				// saves the combined string as the login cookies. It then reports two of those
				// cookies; either one is null if the server did not set it.
				HashMap<String, String> cookies = HttpClientUtils.GetCookies(response,
						BaseApplication.getInstanse() != null ? BaseApplication.getInstanse().getMap() : null,
						"login");
				callBack.onBack(body, cookies.get("slave_sid"), cookies.get("slave_user"));
			}
		});
	}

	/**
	 * 新消息数（同步，需在子线程调用）
	 *
	 * @return 新消息数，出错返回 -1
	 */
	public static int getNewMessage(UserBean user, Context context) {
		if (user == null) {
			return -1;
		}
		try {
			// A null last message id is sent as an empty value.
			String lastMsgId = user.getLatestMsgId() == null ? "" : user.getLatestMsgId();
			String url = MP_HOST + "/cgi-bin/getnewmsgnum?f=json&t=ajax-getmsgnum&lastmsgid=" + lastMsgId
					+ "&token=" + user.getToken() + "&lang=zh_CN";
			HttpResponse response = httpGet(url, headers(MP_HOST + "/cgi-bin/home?t=home/index&token="
					+ user.getToken() + "&lang=zh_CN"));
			if (response == null) {
				return -1;
			}
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			JSONObject baseResp = json.optJSONObject("base_resp");
			// A missing base_resp or a ret other than 0 returns -1, which keeps an error distinct
			// from a real count of 0.
			if (baseResp == null || baseResp.optInt("ret", -1) != 0) {
				return -1;
			}
			// A missing count field yields 0.
			return json.optInt("newTotalMsgCount", 0);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** 公共参数 */
	private static List<NameValuePair> baseParams(String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token == null ? "" : token));
		params.add(new BasicNameValuePair("lang", "zh_CN"));
		params.add(new BasicNameValuePair("f", "json"));
		params.add(new BasicNameValuePair("ajax", "1"));
		// Math.random() rendered as text, so each call sends a different value.
		params.add(new BasicNameValuePair("random", Math.random() + ""));
		return params;
	}

	/** 请求头：登录 cookie 与 Referer */
	private static List<NameValuePair> headers(String referer) {
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// The Cookie header is always present and carries whatever GetUserUtil has saved; the
		// Referer is added only when non-empty.
		headers.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
		if (referer != null && referer.length() > 0) {
			headers.add(new BasicNameValuePair("Referer", referer));
		}
		return headers;
	}

	/**
	 * 子线程 POST，主线程回调；没有回复时调用 exceptionListener（为 null 时以 body=null 回调）
	 */
	private static void post(final String url, final List<NameValuePair> headers,
			final List<NameValuePair> params, final WechatExceptionListener exceptionListener,
			final ResultBack back) {
		new Thread() {
			@Override
			public void run() {
				HttpResponse response = httpPost(url, headers, params);
				String body = null;
				// body stays null when there is no response or the entity cannot be read.
				if (response != null) {
					try {
						body = EntityUtils.toString(response.getEntity(), "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An empty string body is not null, so it still goes to back rather than to the
				// error listener.
				if (body == null && exceptionListener != null) {
					error(exceptionListener);
				} else {
					deliver(back, response, body);
				}
			}
		}.start();
	}

	private static void deliver(final ResultBack back, final HttpResponse response, final String body) {
		// response and body are captured as finals, so the main-thread runnable sees the values
		// read on the worker thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				back.onResult(response, body);
			}
		});
	}

	private static void error(final WechatExceptionListener exceptionListener) {
		if (exceptionListener == null) {
			// With no listener the error is dropped, so the caller gets no callback at all, e.g.
			// when there is no logged-in user.
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				exceptionListener.onError();
			}
		});
	}
}
