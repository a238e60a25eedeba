/*
 * Runs one verification on the IntentService worker thread. It sends MSG_READY, then polls a QR
 * code status once per INTERVAL until the code is confirmed, cancelled or expired, TIMEOUT passes,
 * the sleep is interrupted or the service is destroyed, reporting each outcome to the caller's
 * Messenger. Type msgs polls the safe-QR status for uuid and reads errcode. Any other type polls
 * the login QR and reads status; on confirmation it calls login, which posts the login request and
 * returns the reply and the session cookies. onDestroy clears isWhile to end the loop.
 */
package com.jaldevik.weixinmh.fun.verifi;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信扫码验证：每秒查询一次二维码状态，通过 Messenger 报告：
 * 10003 可以打开微信扫码，10004 已扫码待确认，-10000 验证失败（取消或过期），
 * 10000 验证通过（type 为 msgs 时 obj 为确认码，否则为 Bundle{result, slaveSid, slaveUser}）。
 * 登录（login、message）时界面显示的是公众平台的登录二维码（loginqrcode），查它的状态，
 * 同意后以 bizlogin?action=login 完成登录；群发（msgs）时查 uuid 对应的 safeqrcode。
 */
public class VerificationService extends IntentService {
	public static final int MSG_OK = 10000;
	public static final int MSG_FAIL = -10000;
	public static final int MSG_READY = 10003;
	public static final int MSG_SCANNED = 10004;
	/** 群发二维码状态：已确认、已扫码、已取消、已过期 */
	static final int CONFIRMED = 405, SCANNED = 404, CANCELLED = 403, EXPIRED = 402;
	/** 登录二维码状态：已确认、已过期、已取消、已扫码 */
	static final int LOGIN_CONFIRMED = 1, LOGIN_EXPIRED = 2, LOGIN_CANCELLED = 3, LOGIN_SCANNED = 4;
	/** 查询间隔、最长等待 */
	private static final long INTERVAL = 1000, TIMEOUT = 5 * 60 * 1000;
	private static final String MP = "https://mp.weixin.qq.com";

	/**
	 * Volatile because onDestroy clears it on the main thread while onHandleIntent loops on the
	 * worker thread.
	 */
	private volatile boolean isWhile = true;

	public VerificationService() {
		super("VerificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null) {
			return;
		}
		String uuid = bundle.getString("uuid");
		String referer = bundle.getString("referer");
		boolean msgs = "msgs".equals(bundle.getString("type"));
		Messenger messenger = (Messenger) bundle.getParcelable("Messenger");
		// Without a Messenger no outcome can be reported, and msgs mode cannot poll without a
		// uuid, so in those cases nothing is sent at all.
		if (messenger == null || (msgs && TextUtils.isEmpty(uuid))) {
			return;
		}
		send(messenger, MSG_READY, null);
		boolean scanned = false;
		// The deadline is checked before each sleep, so the last poll can happen up to one
		// INTERVAL after TIMEOUT.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (isWhile) {
			if (System.currentTimeMillis() > end) {
				send(messenger, MSG_FAIL, null);
				break;
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			// Checked again after the sleep so that a service destroyed during it makes no further
			// request.
			if (!isWhile) {
				break;
			}
			try {
				String url = msgs ? MP + "/safe/safeuuid?timespam=" + System.currentTimeMillis()
						+ "&token=&lang=zh_CN&f=json&ajax=1&random=" + Math.random() + "&uuid=" + uuid
						: MP + "/cgi-bin/loginqrcode?action=ask&token=&lang=zh_CN&f=json&ajax=1&random=" + Math.random();
				HttpResponse response = HttpClientUtils.httpGet(url, headers(referer), null);
				// A missing response, an unparsable body or any exception only costs this round;
				// the loop polls again after the next sleep.
				if (response == null) {
					continue;
				}
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
				// A missing field reads as 0, which matches no known status, so the loop keeps
				// polling.
				int status = msgs ? json.optInt("errcode") : json.optInt("status");
				if (status == (msgs ? CONFIRMED : LOGIN_CONFIRMED)) {
					send(messenger, MSG_OK, msgs ? json.optString("code") : login(referer));
					break;
				} else if (status == (msgs ? SCANNED : LOGIN_SCANNED)) {
					// MSG_SCANNED is sent only once, however many polls return the scanned status.
					if (!scanned) {
						scanned = true;
						send(messenger, MSG_SCANNED, null);
					}
				} else if (msgs ? status == CANCELLED || status == EXPIRED : status == LOGIN_CANCELLED || status == LOGIN_EXPIRED) {
					send(messenger, MSG_FAIL, null);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 扫码同意后完成登录：回复原文（base_resp、redirect_url）与会话 cookie slave_sid / slave_user
	 */
	private Bundle login(String referer) {
		// Always returns a Bundle with a result string. The string is empty when there is no
		// response or the body cannot be read. slaveSid or slaveUser are absent when no matching
		// Set-Cookie header arrives.
		Bundle result = new Bundle();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f", "json"));
		params.add(new BasicNameValuePair("ajax", "1"));
		params.add(new BasicNameValuePair("lang", "zh_CN"));
		HttpResponse response = HttpClientUtils.httpPost(MP + "/cgi-bin/bizlogin?action=login", headers(referer), params);
		if (response == null) {
			result.putString("result", "");
			return result;
		}
		// The response is also handed to HttpClientUtils.GetCookies with the application's map and
		// the key login, before the session cookies are read from the Set-Cookie headers.
		HttpClientUtils.GetCookies(response, BaseApplication.getInstanse().getMap(), "login");
		for (Header header : response.getHeaders("Set-Cookie")) {
			String value = header.getValue();
			if (value.startsWith("slave_sid=")) {
				result.putString("slaveSid", cookieValue(value));
			} else if (value.startsWith("slave_user=")) {
				result.putString("slaveUser", cookieValue(value));
			}
		}
		try {
			result.putString("result", EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			result.putString("result", "");
		}
		return result;
	}

	private static String cookieValue(String setCookie) {
		// Takes the text between the first = and the first ;, so slave_sid=abc; Path=/ gives abc,
		// and slave_user=xyz with no attributes gives xyz.
		int start = setCookie.indexOf('=') + 1;
		int end = setCookie.indexOf(';');
		return end < 0 ? setCookie.substring(start) : setCookie.substring(start, end);
	}

	private static List<NameValuePair> headers(String referer) {
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// Every request carries the stored cookies; Referer is added only when the caller passed a
		// non-empty one.
		headers.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
		if (!TextUtils.isEmpty(referer)) {
			headers.add(new BasicNameValuePair("Referer", referer));
		}
		return headers;
	}

	private static void send(Messenger messenger, int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		try {
			// A RemoteException, for example when the receiving side is gone, is only printed, and
			// polling goes on.
			messenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		isWhile = false;
		super.onDestroy();
	}
}
