/*
 * Builds parameter maps for the messaging calls of wechat_WechatInterfaceRulesAPI: listing users
 * who sent messages, paging one user's record, replying, fetching a media download link and a mass
 * send. Every payload carries Constants.appKey and is serialized into assemblyParams on the
 * HttpUtil made from the constructor's Context. Failures anywhere, including in the log call, are
 * printed and returned as null.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class MessageParam
{
	private HttpUtil	httpUtil;

	public MessageParam(Context context)
	{
		super();
		this.httpUtil = new HttpUtil(context);
	}

	/**
	 * Page size is fixed at 15, and the log tag is the service name rather than the method name,
	 * unlike the other methods here.
	 */
	public Map<String, String> getMessageUserList(int nowPage)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("nowPage", nowPage);
			paramObject.put("perPage", 15);
			Map<String, String> map = httpUtil.assemblyParams("getMessageUserList", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("wechat_WechatInterfaceRulesAPI", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Pages through the messages exchanged with one user, identified by clientOpenID, at 15 per
	 * page as in getMessageUserList.
	 */
	public Map<String, String> getMessageRecord(String clientOpenID,int nowPage)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("clientOpenID", clientOpenID);
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("nowPage", nowPage);
			paramObject.put("perPage", 15);
			Map<String, String> map = httpUtil.assemblyParams("getMessageRecord", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("getMessageRecord", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * msgType and content are passed through as given, so the caller decides what kind of message
	 * is sent.
	 */
	public Map<String, String> sendMessageToUser(String clientOpenID,String msgType,String content)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("clientOpenID", clientOpenID);
			paramObject.put("msgType", msgType);
			paramObject.put("content", content);
			Map<String, String> map = httpUtil.assemblyParams("sendMessageToUser", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("sendMessageToUser", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * type is always sent as "voice", whatever media the ID refers to.
	 */
	public Map<String, String> getDownloadMediaUrl(String mediaID)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("media_id", mediaID);
			paramObject.put("type", "voice");
			Map<String, String> map = httpUtil.assemblyParams("getDownloadMediaUrl", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("getDownloadMediaUrl", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Targets everyone rather than one clientOpenID; type and content come straight from the
	 * caller.
	 */
	public Map<String, String> sendall(String type,String content)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("appKey", Constants.appKey);
			paramObject.put("content", content);
			paramObject.put("type", type);
			Map<String, String> map = httpUtil.assemblyParams("sendall", "wechat_WechatInterfaceRulesAPI", paramObject.toString());
			Log.i("sendall", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
}
