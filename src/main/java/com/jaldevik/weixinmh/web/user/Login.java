/*
 * Drives the QR-code security check used before a mass send. getGroupWeixinCode asks for a QR code
 * tied to a ticket and returns the raw response, whose JSON holds the uuid. getGroupCode polls
 * with that uuid on a worker thread and hands the reply to the calling screen on the main thread.
 * Both requests carry the saved session cookie and a Referer to the mass-send page built with the
 * saved token.
 */
package com.jaldevik.weixinmh.web.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发安全验证：取验证二维码的 uuid，查询扫码结果
 */
public class Login {

	private static final String MP_URL = "https://mp.weixin.qq.com";

	/**
	 * 用群发的 ticket 申请验证二维码，回复的 JSON 中有 uuid（在子线程调用）
	 */
	public HttpResponse getGroupWeixinCode(String ticket, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("random", "" + Math.random()));
		params.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APPID"));
		params.add(new BasicNameValuePair("scope", "snsapi_contact"));
		params.add(new BasicNameValuePair("state", "0"));
		params.add(new BasicNameValuePair("redirect_uri", MP_URL));
		params.add(new BasicNameValuePair("login_type", "safe_center"));
		params.add(new BasicNameValuePair("type", "json"));
		params.add(new BasicNameValuePair("ticket", ticket));
		params.add(new BasicNameValuePair("token", getToken()));
		params.add(new BasicNameValuePair("lang", "zh_CN"));
		params.add(new BasicNameValuePair("f", "json"));
		params.add(new BasicNameValuePair("ajax", "1"));
		// The post blocks the calling thread, and the response goes back to the caller unread.
		return HttpClientUtils.httpPost(MP_URL + "/safe/safeqrconnect?1=1", getHeaders(), params);
	}

	/**
	 * 查询二维码的扫码结果，把回复交给 context 的 callBackData（主线程）：errcode 为 "405" 时已确认，
	 * code 为群发用的验证码；请求失败时 errcode 为 "-1"
	 */
	public void getGroupCode(final Context context, final String uuid) {
		// The handler is bound to the main looper, so the callback runs on the UI thread even
		// though the request runs on a worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String text = null;
				try {
					String url = MP_URL + "/safe/safeuuid?timespam=" + System.currentTimeMillis()
							+ "&token=" + getToken() + "&lang=zh_CN&f=json&ajax=1&random=" + Math.random()
							+ "&uuid=" + uuid;
					HttpResponse response = HttpClientUtils.httpGet(url, getHeaders(), "");
					if (response != null) {
						text = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null or empty body, including after an exception, is replaced by
				// {"errcode":"-1"}, so the callback still receives parseable JSON.
				final String result = text == null || text.length() == 0 ? "{\"errcode\":\"-1\"}" : text;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A context that does not implement ILogicNetData gets no callback, and
						// the result is dropped.
						if (context instanceof ILogicNetData) {
							((ILogicNetData) context).callBackData(result);
						}
					}
				});
			}
		}.start();
	}

	private static String getToken() {
		UserBean user = GetUserUtil.getUser();
		// A missing user or token gives an empty string, so the URLs and the Referer still build.
		return user == null || user.getToken() == null ? "" : user.getToken();
	}

	private static List<NameValuePair> getHeaders() {
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
		headers.add(new BasicNameValuePair("Referer", MP_URL + "/cgi-bin/masssendpage?t=mass/send&token=" + getToken()));
		return headers;
	}
}
