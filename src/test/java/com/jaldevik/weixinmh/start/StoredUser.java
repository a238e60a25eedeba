package com.jaldevik.weixinmh.start;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpApiNetClient;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.UserInfoUtil;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaves on the phone what a finished console (web) login of one stand-in account leaves there, for
 * the start command (-Dstart.user) and the start tests: the user group with that user first, the
 * console cookies, the app server's SID for the account, the login flag, and the guide seen; what the
 * login keeps from the settings page (the user type, as LoginDataParser reads it) and from the app
 * server's userLogin answer (the shop's isOpen, shopName, shopUrl …); then
 * restores the app's state from them as the application's onCreate does.
 */
public final class StoredUser {

	private StoredUser() {
	}

	/** The store's console account with this login name ("mpAccounts"). */
	public static Map<String, Object> account(String userName) {
		for (Map<String, Object> account : StandInServer.items("mpAccounts")) {
			if (userName.equals(account.get("userName"))) {
				return account;
			}
		}
		throw new IllegalArgumentException("no stand-in account " + userName);
	}

	/** A console (web) login of the account, as the console login flow leaves it. */
	public static UserBean store(Context context, String userName) throws Exception {
		Map<String, Object> a = account(userName);
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "userName", "fakeId", "token", "nickname", "slaveSid", "slaveUser",
				"dataBizuin", "dataTicket" }) {
			fields.put(key, a.get(key));
		}
		fields.put("pwd", MD5Util.getMD5Str(String.valueOf(a.get("password"))));
		fields.put("weixinNumber", a.get("alias"));
		fields.put("isWx_name", "1");
		// the user type LoginDataParser.getUserWeiXinData takes from the settings page's 类型: 服务号 2, else 1
		fields.put("userType", String.valueOf(a.get("type")).contains("服务号") ? 2 : 1);
		UserBean user = new Gson().fromJson(new Gson().toJson(fields), UserBean.class);
		SharedPreferenceManager.insertUser(context, user);
		SharedPreferenceManager.putKeyValues(context, "wxFakeID", user.getFakeId());
		GetUserUtil.savePreferen("slave_sid=" + a.get("slaveSid") + ";slave_user=" + a.get("slaveUser")
				+ ";data_bizuin=" + a.get("dataBizuin") + ";data_ticket=" + a.get("dataTicket"));
		GetUserUtil.saveCommonFile("login_user_ws" + user.getFakeId(), "SID", String.valueOf(a.get("SID")));
		GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", false);
		GetUserUtil.saveCommonFile("login_user_setting_file", "islogin", true);
		finishLogin(context, user, a);
		return started(context, user);
	}

	/**
	 * The console login's last step (VerificationWeixinActivity.gotoMain): the app server's userLogin, each
	 * key of its answer kept under the account as callBackData keeps it.
	 */
	private static void finishLogin(Context context, UserBean user, Map<String, Object> a) {
		SystemLogic.initSystem(context);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("fakeID", a.get("fakeId"));
		params.put("juspID", JPushInterface.getRegistrationID(context));
		params.put("U_Fans", String.valueOf(a.get("fans")));
		params.put("os", "android");
		params.put("SID", a.get("SID"));
		params.put("U_Account", a.get("userName"));
		params.put("U_NickName", a.get("nickname"));
		params.put("UI_WXName", a.get("alias"));
		List<Map<String, Object>> answer = JSONTool.getResultStr(HttpApiNetClient.getJsonNetData(SettingURL.userLogin, params, ""));
		if (answer == null || answer.isEmpty()) {
			return;
		}
		Map<String, String> data = JSONTool.getBaseObjectRules(answer.get(0), "data");
		for (Map.Entry<String, String> e : data.entrySet()) {
			GetUserUtil.saveCommonFile("login_user_ws" + user.getFakeId(), e.getKey(), e.getValue());
		}
	}

	/** An authorized login of the account (its appKey), as the authorization flow leaves it. */
	public static UserBean storeAuthorized(Context context, String userName) throws Exception {
		Map<String, Object> a = account(userName);
		UserBean user = new UserBean();
		user.setFakeId(String.valueOf(a.get("fakeId")));
		user.setAppKey(String.valueOf(a.get("appKey")));
		SharedPreferenceManager.insertUser(context, user);
		GetUserUtil.saveCommonFile("login_user_ws" + user.getFakeId(), "SID", String.valueOf(a.get("SID")));
		GetUserUtil.saveCommonFile("login_user_setting_file", "isAuthorizationLoin", true);
		return started(context, user);
	}

	private static UserBean started(Context context, UserBean user) throws Exception {
		UserInfoUtil.saveIsOne(false);
		UserInfoUtil.saveVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		// what the application's onCreate restores when it starts over this
		SystemLogic.initSystem(context);
		return user;
	}
}
