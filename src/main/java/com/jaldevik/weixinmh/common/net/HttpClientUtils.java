/*
 * Runs blocking GET and form POST requests, each through a new Apache DefaultHttpClient with
 * 30-second connect and read timeouts. Caller headers are added, and any failure becomes a null
 * response. GetCookies reads the Set-Cookie headers of a response into a name-to-value map and
 * publishes that map to BaseApplication. For logins it also saves the joined cookie string through
 * GetUserUtil, so later requests can send it.
 */
package com.jaldevik.weixinmh.common.net;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.CookiesMap;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HttpClient 请求工具（同步，需在子线程调用；失败返回 null）
 */
public class HttpClientUtils {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * GET 请求
	 *
	 * @param url     地址；type 为 "common"（不分大小写）时为相对 SettingURL.HostUrl 的 "?t=…" 地址
	 * @param headers 请求头（可为 null）
	 */
	public static HttpResponse httpGet(String url, List<? extends NameValuePair> headers, String type) {
		if ("common".equalsIgnoreCase(type)) {
			// The prefix is added only for the "common" type; any other type, including null, uses
			// url as given.
			url = SettingURL.HostUrl + url;
		}
		try {
			return execute(new HttpGet(url), headers);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST 表单请求
	 *
	 * @param headers 请求头（可为 null）
	 * @param params  表单参数（可为 null），UTF-8 编码
	 */
	public static HttpResponse httpPost(String url, List<? extends NameValuePair> headers,
			List<? extends NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			if (params != null) {
				form.addAll(params);
			}
			// The entity is always set, so a null params list still sends an empty form body.
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			return execute(post, headers);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpResponse execute(HttpUriRequest request, List<? extends NameValuePair> headers)
			throws Exception {
		if (headers != null) {
			for (NameValuePair header : headers) {
				if (header != null && header.getName() != null) {
					// Headers with a null name are skipped, and a null value is sent as an empty
					// string.
					request.addHeader(header.getName(), header.getValue() == null ? "" : header.getValue());
				}
			}
		}
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		// A fresh client per call means no connection pool or cookie store carries over between
		// requests; cookies travel only through explicit Cookie headers.
		return new DefaultHttpClient(httpParams).execute(request);
	}

	/**
	 * 读取响应里的 Set-Cookie（每条取第一个 name=value）并放进 map，map 同时存为 BaseApplication 的 cookie 表；
	 * type 为 "login" 时把拼好的 cookie 串保存（GetUserUtil.getCookies 读取）。
	 */
	public static HashMap<String, String> GetCookies(HttpResponse response, HashMap<String, String> map,
			String type) {
		if (map == null) {
			// A null map is replaced with a new one, so the return value is never null.
			map = new HashMap<String, String>();
		}
		if (response == null) {
			return map;
		}
		try {
			Header[] headers = response.getHeaders("Set-Cookie");
			if (headers != null) {
				for (Header header : headers) {
					String value = header.getValue();
					if (value == null) {
						continue;
					}
					// Only the part before the first semicolon is kept, which drops attributes
					// such as Path or Expires; e.g. "sid=abc; Path=/" stores sid -> abc.
					String pair = value.split(";")[0];
					int position = pair.indexOf("=");
					// position > 0 skips values with no '=' or with an empty name.
					if (position > 0) {
						map.put(pair.substring(0, position).trim(), pair.substring(position + 1).trim());
					}
				}
			}
			if (BaseApplication.getInstanse() != null) {
				BaseApplication.getInstanse().setMap(map);
			}
			if ("login".equals(type)) {
				// Saves the whole map, including entries that were already in it, not just the
				// cookies from this response.
				GetUserUtil.savePreferen(CookiesMap.getCookiesStr(map));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
