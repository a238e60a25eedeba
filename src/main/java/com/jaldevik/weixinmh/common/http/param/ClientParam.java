/*
 * Builds the request parameter maps for account actions: verification codes, phone and email
 * binding, user info, notification settings, install checks for two messaging apps, and community
 * lists and requests. Every map-building method follows one pattern: fill a JSONObject, pass its
 * text with fixed action and controller names to HttpUtil, log the map and return it, or print any
 * exception and return null. Methods whose body carries a verification code log the map only in
 * debug mode. Most bodies take fakeID from Constants.UserFakeID, while updateFans reads it from
 * GetUserUtil and the binding methods take it as an argument.
 */
package com.jaldevik.weixinmh.common.http.param;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.http.HttpUtil;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClientParam {
	/**
	 * Shared by all builders here; holds only the application context.
	 */
	private HttpUtil httpUtil;

	public ClientParam(Context context) {
		this.httpUtil = new HttpUtil(context);
	}

	/**
	 * Sends mobile and method under requestVerifyCode; getBindingMobilePhoneVerifyCode sends the
	 * same body under a different action.
	 */
	public Map<String, String> requestVerifyCode(String mobile, String method) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("method", method);
			Map<String, String> map = httpUtil.assemblyParams(
					"requestVerifyCode", "user_UserAPI", jsonObject.toString());
			// Logged in every mode, unlike verifyCode, whose body holds the code.
			Log.i("requestVerifyCode", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> verifyCode(String mobile, String code,
			Context context) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("code", code);
			// The JPush registration ID is sent under juspID and logged under tag getView; it is
			// read from the context argument, not from the HttpUtil context.
			String registrationId = JPushInterface.getRegistrationID(context);
			Log.i("getView", registrationId);
			jsonObject.put("juspID", registrationId);
			Map<String, String> map = httpUtil.assemblyParams("verifyCode",
					"user_UserAPI", jsonObject.toString());
			// 参数中含验证码，仅在调试模式下打印
			if (App.isDebugMode()) {
				Log.i("verifyCode", map.toString());
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> updateFans(String fans) {
		try {
			JSONObject jsonObject = new JSONObject();
			// fakeID here comes from GetUserUtil.notNullForUserBean rather than
			// Constants.UserFakeID.
			jsonObject.put("fakeID", GetUserUtil.notNullForUserBean()
					.getFakeId());
			jsonObject.put("fans", fans);
			Map<String, String> map = httpUtil.assemblyParams("updateFans",
					"wechat_ExchangeAPI", jsonObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * All three values come from the caller; nothing is read from Constants.
	 */
	public Map<String, String> bindUser(String mobile, String mID,
			String fakeID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("mID", mID);
			jsonObject.put("fakeID", fakeID);
			Map<String, String> map = httpUtil.assemblyParams("bindUser",
					"user_UserAPI", jsonObject.toString());
			Log.i("verifyCode", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> uploadData(String type, String data) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", type);
			jsonObject.put("fakeID", Constants.UserFakeID);
			// Roles are swapped relative to the other builders: data becomes the p value and the
			// JSON with type and fakeID goes under userData, through the four-argument
			// assemblyParams, which adds no WID, SID or debug log.
			Map<String, String> map = httpUtil.assemblyParams
					("uploadData",
					"wechat_MPwechatAPI", data, jsonObject.toString());
			Log.i("uploadData", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses controller spread_TGspreadOrderAPI, unlike the user_UserAPI calls around it.
	 */
	public Map<String, String> getUserInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("getUserInfo",
					"spread_TGspreadOrderAPI", jsonObject.toString());
			Log.i("getUserInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 通过手机获取验证码,此方法用来服务于绑定手机用的,调用了同获取验证码接口，只是改了接口string值
	 */
	public Map<String, String> getBindingMobilePhoneVerifyCode(String mobile,
			String method) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("method", method);
			Map<String, String> map = httpUtil.assemblyParams(
					"requestMobileVerifyCode", "user_UserAPI",
					jsonObject.toString());
			Log.i("requestVerifyCode", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 通过手机获取到的验证码对手机进行绑定
	 */
	public Map<String, String> bindingMobilePhone(String fackID, String mobile,
			String code) {
		try {
			// The caller's fackID is sent under the fakeID key.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", fackID);
			jsonObject.put("mobile", mobile);
			jsonObject.put("code", code);
			Map<String, String> map = httpUtil.assemblyParams("bindMobile",
					"user_UserAPI", jsonObject.toString());
			// 参数中含验证码，仅在调试模式下打印
			if (App.isDebugMode()) {
				Log.i("bindingMobilePhone", map.toString());
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断是否展示绑定手机对话框
	 */
	public Map<String, String> showBindDialog() {
		try {
			// Sends an empty JSON object, so p is {}; the user is identified only by the common
			// fields such as fakeID and the signature.
			JSONObject jsonObject = new JSONObject();
			Map<String, String> map = httpUtil.assemblyParams("getUserMessage",
					"user_UserAPI", jsonObject.toString());
			Log.i("bindingMobilePhone", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 更新安装qq和微信
	 * @return
	 */
	public Map<String, String> updateInstallQQ_WX(Context mContext) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Each flag is Y or N from a full scan of installed packages; the two checks call
			// getInstalledPackages separately.
			jsonObject.put("wechat",
					isWeixinAvilible(mContext) ? "Y" : "N");
			jsonObject.put("QQ",
					isQQClientAvailable(mContext) ? "Y" : "N");
			jsonObject.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("setInstallApp",
					"user_UserAPI", jsonObject.toString());
			Log.i("bindingMobilePhone", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the installed-package list and returns true on the first name equal to the fixed
	 * literal; a null list or no match gives false. The list can be limited by Android's package
	 * visibility rules.
	 */
	public static boolean isWeixinAvilible(Context context) {// 此方法用来判断是否安装了微信软件
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flags 0 asks for basic PackageInfo only; packageName is all that is read.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断手机是否安装了qq
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Same scan as isWeixinAvilible with a different package literal.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}


	public Map<String, String> settingMore() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			Map<String, String> map = httpUtil.assemblyParams("settingMore",
					"user_UserAPI", jsonObject.toString());
			Log.i("settingMore", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/*
	 * 上传新消息提醒
	 */
	public Map<String, String> checkNewMessageSwitch(String provinceID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			// The argument named provinceID is sent as isRemind.
			jsonObject.put("isRemind", provinceID);
			Map<String, String> map = httpUtil.assemblyParams("checkNewMessageSwitch",
					"user_UserAPI", jsonObject.toString());
			Log.i("settingMore", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 上传频率
	 */
	public Map<String, String> checkRemindFrequency(String frequency) {
		// frequency is sent as received; no range check is done here.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			jsonObject.put("frequency", frequency);
			Map<String, String> map = httpUtil.assemblyParams("checkRemindFrequency",
					"user_UserAPI", jsonObject.toString());
			Log.i("checkRemindFrequency", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 设置免打扰时间
	 */
	public Map<String, String> checknotDisturbTime(String start,String end) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			// start and end go unparsed under notDisturbStart and notDisturbEnd; their order is
			// not checked here.
			jsonObject.put("notDisturbStart", start);
			jsonObject.put("notDisturbEnd", end);
			Map<String, String> map = httpUtil.assemblyParams("checknotDisturbTime",
					"user_UserAPI", jsonObject.toString());
			Log.i("checkRemindFrequency", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 通过邮箱获取验证码,此方法用来服务于绑定邮箱用的,调用了同获取验证码接口，只是改了接口string值
	 */
	public Map<String, String> getBindingEmailVerifyCode(String email) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Only email is sent, with no method field, unlike the phone variant.
			jsonObject.put("email", email);
			Map<String, String> map = httpUtil.assemblyParams(
					"requestEmailVerifyCode", "user_UserAPI",
					jsonObject.toString());
			Log.i("requestEmailVerifyCode", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/*
	 * 绑定appKey
	 */
	public Map<String, String> bindAppKey(String mid){
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("mid",mid);
			// Sends mid with Constants.appKey; no fakeID is included.
			jsonObject.put("appKey", Constants.appKey);

			Map<String, String> map = httpUtil.assemblyParams(
					"bindAppKey", "user_UserAPI",
					jsonObject.toString());
			Log.i("bindAppKey", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public Map<String, String> bindingEmail(String fakeID, String email,String code) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Like bindingMobilePhone but with email; the caller's fakeID is used, not
			// Constants.UserFakeID.
			jsonObject.put("fakeID", fakeID);
			jsonObject.put("email", email);
			jsonObject.put("code", code);
			Map<String, String> map = httpUtil.assemblyParams("bindEmail",
					"user_UserAPI", jsonObject.toString());
			// 参数中含验证码，仅在调试模式下打印
			if (App.isDebugMode()) {
				Log.i("bindingEmail", map.toString());
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public Map<String, String> getList(int pageindex) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			// n carries the page index passed in and the inner p is fixed at 15; this inner p sits
			// inside the JSON and is distinct from the outer p parameter that carries the whole
			// JSON.
			jsonObject.put("n", pageindex);
			jsonObject.put("p", 15);

			Map<String, String> map = httpUtil.assemblyParams("getList",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("getList", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same body as getList under action getRewardList.
	 */
	public Map<String, String> getRewardList(int pageindex) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			jsonObject.put("n", pageindex);
			jsonObject.put("p", 15);

			Map<String, String> map = httpUtil.assemblyParams("getRewardList",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("getRewardList", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> getRewardInfo() {
		// map is declared outside the try but returned only from inside it; a failure still yields
		// null.
		Map<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);

			map = httpUtil.assemblyParams("getRewardInfo",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("getRewardInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public Map<String, String> getInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);

			Map<String, String> map = httpUtil.assemblyParams("getInfo",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("getInfo", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * targetID is sent as given beside the current UserFakeID; rewardRequest and getFollowStatus
	 * build the same body under other actions.
	 */
	public Map<String, String> request(String targetID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			jsonObject.put("targetID", targetID);

			Map<String, String> map = httpUtil.assemblyParams("request",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("request", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> rewardRequest(String targetID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			jsonObject.put("targetID", targetID);

			Map<String, String> map = httpUtil.assemblyParams("rewardRequest",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("rewardRequest", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public Map<String, String> getFollowStatus(String targetID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fakeID", Constants.UserFakeID);
			jsonObject.put("targetID", targetID);

			Map<String, String> map = httpUtil.assemblyParams("getFollowStatus",
					"user_CommunityAPI", jsonObject.toString());
			Log.i("request", map.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
