/*
 * Builds parameter maps for two wechat_ExchangeAPI calls that both take only the caller's fakeID,
 * with no appKey. Each method serializes its JSONObject and passes it to the HttpUtil made in the
 * constructor; any exception is printed and yields null.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.common.http.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class IndustryParam
{
	private HttpUtil	httpUtil;

	public IndustryParam(Context context)
	{
		httpUtil = new HttpUtil(context);
	}

	public Map<String, String> newIndustryList(String fakeID)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("newIndustryList", "wechat_ExchangeAPI", jsonObject.toString());
			Log.i("newIndustryList", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The method name sent to the server is getTradeList, not this Java method's own name.
	 */
	public Map<String, String> getIndustryList(String fakeID)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("getTradeList", "wechat_ExchangeAPI", jsonObject.toString());
			Log.i("getTradeList", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
