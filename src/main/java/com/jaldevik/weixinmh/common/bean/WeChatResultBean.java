/*
 * Extracts the base_resp.ret code from a platform response into errorCode.
 */
package com.jaldevik.weixinmh.common.bean;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 微信公众平台接口结果：errorCode 为 base_resp.ret（0 为成功），无法解析时为 -1
 */
public class WeChatResultBean {

	private int errorCode = -1;

	public static WeChatResultBean jsonAnalysis(String json) {
		WeChatResultBean bean = new WeChatResultBean();
		// Invalid JSON is caught and logged, leaving errorCode at -1, and a response without
		// base_resp also stays -1. Example: {"base_resp":{"ret":0}} gives 0.
		try {
			JSONObject baseResp = new JSONObject(json).optJSONObject("base_resp");
			if (baseResp != null) {
				WXResultBean result = new Gson().fromJson(baseResp.toString(), WXResultBean.class);
				bean.errorCode = result.getRet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
