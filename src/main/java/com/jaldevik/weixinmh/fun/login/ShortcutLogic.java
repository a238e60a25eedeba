package com.jaldevik.weixinmh.fun.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.SystemParam;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 免扫码登录：向服务器申请扫码用的 key，把公众平台的登录二维码交给服务器代扫，
 * 管理员在微信“服务通知”里同意后取得登录信息，以结果 2000（token、slaveSid、slaveUser）结束界面
 */
public class ShortcutLogic {
	/** 成功时界面的结果码 */
	public static final int RESULT_LOGIN = 2000;
	/** 登录二维码状态：已确认、已过期、已取消 */
	static final int STATUS_CONFIRMED = 1, STATUS_EXPIRED = 2, STATUS_CANCELLED = 3;
	private static final String MP = "https://mp.weixin.qq.com";
	private static final String REFERER = MP + "/cgi-bin/loginpage?t=wxm2-login&lang=zh_CN";
	/** 查询间隔、最长等待 */
	private static final long INTERVAL = 1500, TIMEOUT = 3 * 60 * 1000;

	private final RequestManager requestManager;
	private final Activity activity;
	private final Object tag;
	private final WebView webView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 请求成功后是否跳到微信（管理员本人去确认） */
	private boolean isJumpWX;
	private String key;
	private volatile boolean running;

	public ShortcutLogic(RequestManager requestManager, Activity activity, Activity tag, WebView webView) {
		this.requestManager = requestManager;
		this.activity = activity;
		this.tag = tag;
		this.webView = webView;
	}

	public ShortcutLogic setJumpWX(boolean isJumpWX) {
		this.isJumpWX = isJumpWX;
		return this;
	}

	/**
	 * 申请 key，然后提交登录二维码
	 */
	public void getKey() {
		if (running) {
			ShowToast.showToast("正在登录，请稍候", activity);
			return;
		}
		running = true;
		requestManager.post(false, tag, new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				key = parseKey(response);
				if (TextUtils.isEmpty(key)) {
					fail("暂时无法免扫码登录，请扫码登录");
					return;
				}
				submitQRCode();
			}
		}, errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new SystemParam(activity).getWechatKey();
			}
		});
	}

	/** 回复的 data 为 key 本身或 {key} */
	static String parseKey(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("errCode", -1) != 0) {
				return null;
			}
			JSONObject data = json.optJSONObject("data");
			return data != null ? data.optString("key") : json.optString("data");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取公众平台的登录二维码，交给服务器代扫
	 */
	private void submitQRCode() {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = PhotoUtil.loadCodeImageFromUrl(activity,
						MP + "/cgi-bin/loginqrcode?action=getqrcode&param=4300&rd=" + System.currentTimeMillis() % 1000, REFERER);
				if (bitmap == null) {
					post(new Runnable() {
						@Override
						public void run() {
							fail("二维码获取失败，请重试");
						}
					});
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				final String qrData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				post(new Runnable() {
					@Override
					public void run() {
						postQRCode(qrData);
					}
				});
			}
		}.start();
	}

	private void postQRCode(final String qrData) {
		requestManager.post(false, tag, new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean bean = DataParse.getInstance().actionDataParse(response);
				if (bean == null || !bean.isSuccess()) {
					fail(bean == null || TextUtils.isEmpty(bean.getErrMsg()) ? "登录请求失败，请重试" : bean.getErrMsg());
					return;
				}
				if (isJumpWX) {
					OpenWXTool.openWeiXin(activity);
				} else {
					ShowToast.showToast("已发送登录请求，请等待管理员同意", activity);
				}
				waitConfirm();
			}
		}, errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new SystemParam(activity).postQRCode(qrData);
			}
		});
	}

	/**
	 * 等管理员同意，然后完成登录
	 */
	private void waitConfirm() {
		new Thread() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + TIMEOUT;
				while (running && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
					int status = askStatus();
					if (status == STATUS_CONFIRMED) {
						login();
						return;
					}
					if (status == STATUS_EXPIRED || status == STATUS_CANCELLED) {
						break;
					}
				}
				if (running) {
					post(new Runnable() {
						@Override
						public void run() {
							fail("管理员未同意登录，请重试");
						}
					});
				}
			}
		}.start();
	}

	private int askStatus() {
		try {
			HttpResponse response = HttpClientUtils.httpGet(MP + "/cgi-bin/loginqrcode?action=ask&token=&lang=zh_CN&f=json&ajax=1&random="
					+ Math.random(), headers(), null);
			if (response == null) {
				return 0;
			}
			return new JSONObject(EntityUtils.toString(response.getEntity())).optInt("status");
		} catch (Exception e) {
			return 0;
		}
	}

	/** 同意后登录，取 token 与会话 cookie */
	private void login() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f", "json"));
		params.add(new BasicNameValuePair("ajax", "1"));
		params.add(new BasicNameValuePair("lang", "zh_CN"));
		HttpResponse response = HttpClientUtils.httpPost(MP + "/cgi-bin/bizlogin?action=login", headers(), params);
		String token = null, slaveSid = null, slaveUser = null;
		if (response != null) {
			HttpClientUtils.GetCookies(response, BaseApplication.getInstanse().getMap(), "login");
			for (Header header : response.getHeaders("Set-Cookie")) {
				String value = header.getValue();
				if (value.startsWith("slave_sid=")) {
					slaveSid = value.substring(10, value.contains(";") ? value.indexOf(';') : value.length());
				} else if (value.startsWith("slave_user=")) {
					slaveUser = value.substring(11, value.contains(";") ? value.indexOf(';') : value.length());
				}
			}
			try {
				String redirect = new JSONObject(EntityUtils.toString(response.getEntity())).optString("redirect_url");
				token = LoginActivity.param(redirect, "token");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String fToken = token, fSid = slaveSid, fUser = slaveUser;
		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(fToken)) {
					fail("登录失败，请重试");
					return;
				}
				running = false;
				Intent data = new Intent();
				data.putExtra("token", fToken);
				data.putExtra("slaveSid", fSid);
				data.putExtra("slaveUser", fUser);
				activity.setResult(RESULT_LOGIN, data);
				activity.finish();
			}
		});
	}

	private static List<NameValuePair> headers() {
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
		headers.add(new BasicNameValuePair("Referer", REFERER));
		return headers;
	}

	/** 失败：提示，并告诉服务器这个 key 没能用上 */
	private void fail(String tip) {
		running = false;
		if (activity.isFinishing()) {
			return;
		}
		ShowToast.showToast(tip, activity);
		if (!TextUtils.isEmpty(key)) {
			final String failed = key;
			key = null;
			requestManager.post(false, tag, new StringRequest(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				}
			}, errorListener()) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return new SystemParam(activity).failKey(failed);
				}
			});
		}
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				running = false;
				if (!activity.isFinishing()) {
					ShowToast.showToast("网络连接失败，请稍后再试", activity);
				}
			}
		};
	}

	private void post(Runnable runnable) {
		if (running) {
			handler.post(runnable);
		}
	}

	/**
	 * 停止等待，释放网页
	 */
	public void destroy() {
		running = false;
		handler.removeCallbacksAndMessages(null);
		if (requestManager != null) {
			requestManager.cancelRequest(tag);
		}
		if (webView != null) {
			webView.stopLoading();
		}
	}
}
