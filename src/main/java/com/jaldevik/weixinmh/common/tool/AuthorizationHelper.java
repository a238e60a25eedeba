/*
 * Fetches a uuid for WeChat component binding on a background thread and passes it to the caller's
 * Handler. getWXAuthoriztionInfo posts to an auth service and cuts pre_auth_code, redirect_uri and
 * component_appid out of the raw reply with fieldValue. It builds a bind-component query from
 * those values and reads uuid from the JSON reply to that query. The loading dialog methods act
 * only on the dialog given to the constructor, if one was given.
 */
package com.jaldevik.weixinmh.common.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AuthorizationHelper {

	private Handler handler;

	private Context context;

	private LoadingDialog loadingDialog;

	public AuthorizationHelper(Handler handler, LoadingDialog loadingDialog,
			Context context) {
		super();
		this.handler = handler;
		this.context = context;
		this.loadingDialog = loadingDialog;
	}

	public void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * On success msg carries what 1200 and the uuid string as obj. Any failure in the chain leaves
	 * what 0 and obj null, and the handler still receives that message.
	 */
	public void getWXAuthoriztionInfo() {
		/** 存储信息的业务字段 **/
		final Message msg = new Message();

		/** 开启线程 **/
		new Thread() {
			public void run() {
				// 获取数据
				HttpResponse resp = HttpClientUtils.httpPost(
						"https://m2.auth-service.example/wechat/open/auth.php",
						null, null);
				try {
					String retSrc = EntityUtils.toString(resp.getEntity());
					// Each field is cut from the raw body after the colon following its key: a
					// quoted value up to its closing quote, otherwise up to the next comma or
					// closing brace. For example, "pre_auth_code": "abc", gives abc.
					String preAuthCode = fieldValue(retSrc, "pre_auth_code");
					String redirectUri = fieldValue(retSrc, "redirect_uri");

					String component_appId = fieldValue(retSrc, "component_appid");
					// trim removes the trailing spaces that an unquoted value can keep.
					preAuthCode = TextUtil.deleteChar("\"", preAuthCode).trim();
					redirectUri = TextUtil.deleteChar("\"", redirectUri).trim();
					component_appId = TextUtil
							.deleteChar("\"", component_appId).trim();

					String firstUrl = "https://mp.weixin.qq.com/safe/safeqrconnect?action=bindcomponent&appid=YOUR_WX_APP_ID&state=0&scope=snsapi_contact&redirect_uri=https://mp.weixin.qq.com&component_appid="
							+ component_appId;
					String lastUrl = firstUrl + "&component_pre_auth_code="
							+ preAuthCode + "&component_redirect_uri="
							+ redirectUri;
					HttpResponse respAuthorizationInfo = HttpClientUtils
							.httpGet(lastUrl, null, null);
					JSONObject json = new JSONObject(
							EntityUtils.toString(respAuthorizationInfo
									.getEntity()));

					if (respAuthorizationInfo != null) {
						Log.i("getview", json.getString("uuid"));
					}

					msg.obj = json.getString("uuid");
					msg.what = 1200;
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				// handleMessage is called directly, so it runs on this worker thread rather than
				// on the handler's looper thread.
				handler.handleMessage(msg);
			}
		}.start();
	}

	private static String fieldValue(String src, String key) {
		// If the key is absent, indexOf(key) is -1, the search starts at 0 and the first colon in
		// the body is used. With no colon at all, start becomes 0.
		int start = src.indexOf(":", src.indexOf(key)) + 1;
		while (start < src.length() && Character.isWhitespace(src.charAt(start))) {
			start++;
		}
		// A quoted value ends at the next quote. If there is none, substring gets -1 and throws,
		// and the caller's catch absorbs it.
		if (start < src.length() && src.charAt(start) == '"') {
			return src.substring(start + 1, src.indexOf("\"", start + 1));
		}
		int end = start;
		// An unquoted value such as 1200 in "n": 1200} stops before the comma or brace, or runs to
		// the end of the body.
		while (end < src.length() && ",}".indexOf(src.charAt(end)) < 0) {
			end++;
		}
		return src.substring(start, end);
	}
}
