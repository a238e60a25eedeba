/*
 * Sends one JSON record to the sync API as a form POST. getPostParams wraps the JSON in the fields
 * t, a, p and key. getApiResult posts those fields to SettingURL.HostUrl and returns the response
 * body as text.
 */
package com.jaldevik.weixinmh.web;

import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 同步客户端操作
 * @ClassName: DBSyncAPIPostUtil
 */
public class DBSyncAPIPostUtil {


	/**  上传api地址**/
	private static String api =SettingURL.HostUrl;
	/**  上传类名**/
	private static String api_t = "wechat_MPwechatSyncdataAPI";
	/**  上传方法名**/
	private static String api_a = "syncdata";

	/**
	 * Post请求数据
	 * @param object
	 * @return
	 */
	public static ArrayList<NameValuePair> getPostParams(JSONObject object) {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("t", api_t));
			params.add(new BasicNameValuePair("a", api_a));
			// p carries the whole record as JSON text; a null object throws here, and the method
			// then returns null.
			params.add(new BasicNameValuePair("p", object.toString()));
			params.add(new BasicNameValuePair("key", ""));
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * post提交数据
	 * @return
	 */
	public static String getApiResult(ArrayList<NameValuePair> params) {
		String resultStr = null;
		try {
			HttpResponse resultRes = HttpClientUtils.httpPost(api, null, params);
			if (resultRes != null)
				resultStr = EntityUtils.toString(resultRes.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the post fails or httpPost returns no response.
		return resultStr;
	}
}
