/*
 * Background task that sends a raw GET or POST from a url, a header list and a form list. It
 * buffers the response body so the main thread can read it without network access. With a "login"
 * tag it also stores the returned cookies before handing the HttpResponse on.
 */
package com.jaldevik.weixinmh.common.net;

import com.jaldevik.weixinmh.BaseApplication;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * 原始请求：execute(url, 请求头, 参数, 请求方式 "POST"/其他为GET [, 标记 "login"])
 * 返回 HttpResponse（失败为 null），经 ClientAsyncTackTool 在主线程交给 ILogicNetData.callBackData。
 */
public class LogicNetData extends ClientAsyncTackTool {

	public LogicNetData(ILogicNetData iLogicNetData) {
		super(iLogicNetData);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		String url = "" + params[0];
		List<NameValuePair> headers = (List<NameValuePair>) params[1];
		List<NameValuePair> form = (List<NameValuePair>) params[2];
		// Method and tag are optional; when missing they become empty, which means GET and no
		// cookie handling.
		String method = params.length > 3 ? "" + params[3] : "";
		String tag = params.length > 4 ? "" + params[4] : "";
		HttpResponse response;
		if ("POST".equalsIgnoreCase(method)) {
			response = HttpClientUtils.httpPost(url, headers, form);
		} else {
			// An empty type keeps the url absolute, without the SettingURL.HostUrl prefix.
			response = HttpClientUtils.httpGet(url, headers, "");
		}
		if (response == null) {
			return null;
		}
		try {
			// 先读完内容，主线程里再读取时不再访问网络
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A response whose body cannot be fully read is treated as a failure.
			return null;
		}
		if ("login".equals(tag)) {
			HashMap<String, String> map = BaseApplication.getInstanse() != null
					? BaseApplication.getInstanse().getMap() : null;
			// Merges the new cookies into the application's existing map and saves the result as
			// the login cookies.
			HttpClientUtils.GetCookies(response, map, "login");
		}
		return response;
	}
}
