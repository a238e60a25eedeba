/*
 * Reads a platform JSON reply and keeps the ret code of its base_resp object, mapped through Gson
 * into WXResultBean. A parsing failure or a missing base_resp leaves the default -1, so 0
 * (success) is reported only when the reply itself carries it.
 */
package com.jaldevik.weixinmh.common.object;

import com.google.gson.Gson;
import com.jaldevik.weixinmh.common.bean.WXResultBean;

import org.json.JSONObject;

/**
 * 微信公众平台操作结果（base_resp.ret，0 为成功）
 */
public class ResultObject {

	private int ret = -1;

	/** 解析返回的 base_resp；无法解析时 ret 为 -1 */
	public static ResultObject resultJsonAnalysis(String json) {
		ResultObject result = new ResultObject();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject baseResp = obj.optJSONObject("base_resp");
			if (baseResp != null) {
				result.ret = new Gson().fromJson(baseResp.toString(), WXResultBean.class).getRet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getRet() {
		return ret;
	}
}
