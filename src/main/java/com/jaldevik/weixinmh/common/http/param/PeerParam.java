/*
 * Builds parameter maps for the wechat_WechatSameIndustryAPI calls used to find and follow other
 * accounts in the same trade. None of them takes the user's own ID as an argument: each reads
 * Constants.UserFakeID at call time, so that value must be set before any method runs. Payloads
 * are serialized and handed to assemblyParams on the HttpUtil built in the constructor, and any
 * exception gives a null return.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class PeerParam
{
	private Context		context;
	private HttpUtil	httpUtil;

	public PeerParam(Context context)
	{
		super();
		this.context = context;
		this.httpUtil = new HttpUtil(context);
	}

	public Map<String, String> followSameIndustry()
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("followSameIndustry", "wechat_WechatSameIndustryAPI", paramObject.toString());
			Log.i("wechat_WechatSameIndustryAPI", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * bFakeID is the account to follow, and the current user's ID goes alongside it as fakeID.
	 */
	public Map<String, String> attention(String bFakeID)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", Constants.UserFakeID);
			paramObject.put("bFakeID", bFakeID);
			Map<String, String> map = httpUtil.assemblyParams("attention", "wechat_WechatSameIndustryAPI", paramObject.toString());
			Log.i("attention", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The payload keys differ from the argument names: tradeID goes under trade, areaID under
	 * area, key under keyword, the page number under n and a fixed 15 under p. For nowPage 1 the
	 * payload holds n 1 and p 15.
	 */
	public Map<String, String> gzhSearch(String tradeID, String areaID, String key, int nowPage)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", Constants.UserFakeID);
			paramObject.put("trade", tradeID);
			paramObject.put("area", areaID);
			paramObject.put("keyword", key);
			paramObject.put("n", nowPage);
			paramObject.put("p", 15);
			Map<String, String> map = httpUtil.assemblyParams("gzhSearch", "wechat_WechatSameIndustryAPI", paramObject.toString());
			Log.i("gzhSearch", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public Map<String, String> getTradeAreaList()
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("getTradeAreaList", "wechat_WechatSameIndustryAPI", paramObject.toString());
			Log.i("getTradeAreaList", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
