/*
 * Parses the interface's JSON envelope. getBaseResult reads the status code and message, and
 * getDataString returns the raw text of the data member. Both parse the input independently
 * through toJSONObject, which turns null or malformed JSON into null.
 */
package com.jaldevik.weixinmh.common.parse;

import com.jaldevik.weixinmh.common.bean.ResultBean;

import org.json.JSONObject;

/**
 * 接口返回结果的基础解析：{"errCode":"n","errMsg":"...","data":...}
 */
public class BaseDataParse {

	/**
	 * 只解析 errCode 与 errMsg；无法解析时 errCode 为 -1
	 */
	public ResultBean getBaseResult(String json) {
		ResultBean bean = new ResultBean();
		JSONObject obj = toJSONObject(json);
		if (obj == null) {
			return bean;
		}
		try {
			// errCode may arrive as a string or a number, and optString renders either as text;
			// e.g. " 0 " trims to 0, while a missing or non-numeric value yields -1.
			bean.setErrCode(Integer.parseInt(obj.optString("errCode", "-1").trim()));
		} catch (NumberFormatException e) {
			bean.setErrCode(-1);
		}
		// A missing or JSON-null errMsg leaves the bean's message unset.
		if (!obj.isNull("errMsg")) {
			bean.setErrMsg(obj.optString("errMsg"));
		}
		return bean;
	}

	/** 返回结果中 data 的原文（无则为 null） */
	protected String getDataString(String json) {
		JSONObject obj = toJSONObject(json);
		if (obj == null || obj.isNull("data")) {
			return null;
		}
		// data is returned as JSON text, e.g. an array stays "[...]" and the number 5 becomes "5".
		return obj.opt("data").toString();
	}

	protected static JSONObject toJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
