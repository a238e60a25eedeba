/*
 * Holds a redirect URL from a login response and can split its query-style pieces into a map
 * holding the code and biz values.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * wx登陆后的数据
 * 
 */
public class WXLoginBean extends WXBaseDataBean {
	private String redirect_url;

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	/**
	 * 解析url
	 */
	public Map<String, String> getResultMap() {
		Map<String, String> resultMap = new HashMap<String, String>();
		// A null or empty URL yields an empty map.
		if (TextUtils.isEmpty(redirect_url)) {
			return resultMap;
		}
		String[] datas = redirect_url.split("\\&");
		if (datas == null) {
			return resultMap;
		}
		// Each &-separated piece is checked for code= first, then biz=, and a later piece with the
		// same key overwrites an earlier one. Example: a=1&code=XYZ&biz=ABC#wechat_redirect gives
		// code=XYZ and biz=ABC.
		for (int i = 0, n = datas.length; i < n; i++) {
			if (datas[i].contains("code=")) {
				resultMap.put("code", datas[i].substring(5));
			} else if (datas[i].contains("biz=")) {
				if (datas[i].contains("#wechat_redirect")) {
					datas[i] = datas[i].substring(0, datas[i].length()
							- "#wechat_redirect".length());
				}
				resultMap.put("biz", datas[i].substring(4));
			}
		}
		return resultMap;
	}
}
