/*
 * Builds parameter maps for account and session calls spread over three services: verification and
 * phone binding on user_UserAPI, fan count and login on wechat_ExchangeAPI, and QR code, login
 * mode, system messages and key handling on wechat_CommonAPI. Each method fills a JSONObject,
 * serializes it and passes it with a method name to assemblyParams on the HttpUtil made in the
 * constructor. Where a user ID is sent, it comes from different places per method: an argument,
 * GetUserUtil, Constants.UserFakeID or Constants.wxFakeID. Any exception is printed and gives a
 * null return.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.Map;

import org.json.JSONObject;

public class SystemParam
{
	private HttpUtil	httpUtil;

	public SystemParam(Context context)
	{
		super();
		this.httpUtil = new HttpUtil(context);
	}

	/**
	 * Sends only mobile and method, with no appKey or user ID, so it needs no stored user data.
	 */
	public Map<String, String> requestVerifyCode(String mobile, String method)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("mobile", mobile);
			paramObject.put("method", method);
			Map<String, String> map = httpUtil.assemblyParams("requestVerifyCode", "user_UserAPI", paramObject.toString());
			Log.i("requestVerifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public Map<String, String> verifyCode(String mobile, String code)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("mobile", mobile);
			paramObject.put("code", code);
			Map<String, String> map = httpUtil.assemblyParams("verifyCode", "user_UserAPI", paramObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The fakeID comes from GetUserUtil.notNullForUserBean() rather than from Constants, so it
	 * follows that helper's user bean.
	 */
	public Map<String, String> updateFans(String fans)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", GetUserUtil.notNullForUserBean().getFakeId());
			paramObject.put("fans", fans);
			Map<String, String> map = httpUtil.assemblyParams("updateFans", "wechat_ExchangeAPI", paramObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	// 绑定用户手机号
	public Map<String, String> bindUser(String phone, String mID, String fakeID)
	{
		try
		{
			// Unlike the other methods, all three IDs here come from the arguments and none from
			// stored state.
			JSONObject paramObject = new JSONObject();
			paramObject.put("mobile", phone);
			paramObject.put("mID", mID);
			paramObject.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("bindUser", "user_UserAPI", paramObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> postQRCode(String qRCode)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("url", qRCode);
			// The qRCode argument goes out under the key url, and the server method name is
			// submitNoscanBarcode.
			Map<String, String> map = httpUtil.assemblyParams("submitNoscanBarcode", "wechat_CommonAPI", paramObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> getLoginMode()
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			// Sends an empty JSON object, serialized as {}, with the getNoscanStatus call.
			Map<String, String> map = httpUtil.assemblyParams("getNoscanStatus", "wechat_CommonAPI", paramObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> getSystemMessage(Context context)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("fakeID", Constants.UserFakeID);
			// The JPush registration ID is passed through TextUtil.isEmpty first, and the result
			// of that call is what goes under juspID.
			paramObject.put("juspID", TextUtil.isEmpty(JPushInterface.getRegistrationID(context)));
			Map<String, String> map = httpUtil.assemblyParams("getSystemMessage", "wechat_CommonAPI", paramObject.toString());
			Log.i("getSystemMessage", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> getWechatKey()
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getWechatKey", "wechat_CommonAPI", paramObject.toString());
			Log.i("getWechatKey", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> userLogin(String fansNume, Context context)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			// Uses Constants.wxFakeID, not the Constants.UserFakeID that getSystemMessage sends.
			paramObject.put("fakeID", Constants.wxFakeID);
			// Both fields are sent as empty strings, so the keys are present but blank.
			paramObject.put("bdUserID", "");
			paramObject.put("bdChannelID", "");
			String juspID=JPushInterface.getRegistrationID(context);
			Log.i("getView", juspID);
			paramObject.put("juspID", juspID);
			paramObject.put("U_Fans", fansNume);
			Log.i("getView", "fansNume==>"+fansNume);
			paramObject.put("channel", Constants.ManifestVersion);
			paramObject.put("os", "android");
			paramObject.put("SID", Constants.SID);
			// Account, password, nickname and WeChat name all come from this bean; if getUserBean
			// returns null, the first getter throws and the method returns null.
			UserBean userBean = Constants.getUserBean();
			paramObject.put("U_Account", userBean.getUserName());
			paramObject.put("U_Password", userBean.getPwd());
			paramObject.put("U_NickName", userBean.getNickname());
			paramObject.put("UI_WXName", userBean.getWeixinNumber());
			paramObject.put("sourceID", TextUtil.isEmpty(App.UI_SourceID));
			// Unlike the other methods, the resulting map is not logged before it is returned.
			Map<String, String> map = httpUtil.assemblyParams("userLogin", "wechat_ExchangeAPI", paramObject.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends only the given key to failKey; nothing from stored state is included.
	 */
	public Map<String, String> failKey(String key)
	{
		try
		{
			JSONObject paramObject = new JSONObject();
			paramObject.put("key", key);
			Map<String, String> map = httpUtil.assemblyParams("failKey", "wechat_CommonAPI", paramObject.toString());
			Log.i("failKey", map.toString());
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
