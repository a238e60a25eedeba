/*
 * Builds the parameter maps sent with API calls: device and app fields, the signature from
 * HttpConstant.generateKay, the action and controller names, and the business JSON under p. Each
 * builder catches any exception, prints it and returns null. The three-argument assemblyParams and
 * assemblyParamsOfFile snapshot the map before adding p, so the debug log shows the common fields
 * and the business value apart.
 */
package com.jaldevik.weixinmh.common.http;

import android.content.Context;
import android.util.Log;

import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * Holds the application context rather than the one passed in, so an instance does not keep an
	 * Activity alive.
	 */
	private Context mContext;

	public HttpUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 组装参数
	 * 
	 * @param actionName
	 *            action
	 * @param controllerName
	 *            Controller
	 * @param businessValues
	 *            参数
	 * @return
	 */
	public Map<String, String> assemblyParams(String actionName,
			String controllerName, String businessValues) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put(HttpConstant.API_I, AppUtils.getImei(mContext));
			map.put(HttpConstant.API_FAKE, Constants.UserFakeID);
			map.put(HttpConstant.API_V, AppUtils.getAppVersionName(mContext));
			map.put(HttpConstant.API_OS, HttpConstant.OS);
			// The m value is recomputed on every call from the current UserFakeID and code.
			map.put(HttpConstant.API_M, HttpConstant.generateKay());
			map.put(HttpConstant.API_A, actionName);
			map.put(HttpConstant.API_T, controllerName);
			map.put(HttpConstant.API_CH, App.appChannel);
			map.put(HttpConstant.API_WID, Constants.WID);
			map.put(HttpConstant.API_SID, Constants.SID);
			// HashMap.toString follows hash order, not insertion order, so the logged fields come
			// out unordered.
			String commonParams = map.toString();
			map.put(HttpConstant.API_P, businessValues);
			printlnRequestForGet(businessValues, commonParams);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same fields as assemblyParams without WID and SID, plus the File under media, collected in a
	 * RequestMap, the type the second uploadImg sends to SettingURL.HostUrl.
	 */
	public RequestMap assemblyParamsOfFile(String actionName,
			String controllerName, String businessValues, File file) {
		try {
			RequestMap map = new RequestMap();
			map.put(HttpConstant.API_I, AppUtils.getImei(mContext));
			map.put(HttpConstant.API_FAKE, Constants.UserFakeID);
			map.put(HttpConstant.API_V, AppUtils.getAppVersionName(mContext));
			map.put(HttpConstant.API_OS, HttpConstant.OS);
			map.put(HttpConstant.API_M, HttpConstant.generateKay());
			map.put(HttpConstant.API_A, actionName);
			map.put(HttpConstant.API_T, controllerName);
			map.put(HttpConstant.API_CH, App.appChannel);
			map.put("media",file);
			String commonParams = map.toString();
			map.put(HttpConstant.API_P, businessValues);
			printlnRequestForGet(businessValues, commonParams);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 打印请求的url，只有在测试版才回进行打印
	 * 
	 * @param businessValues
	 *            参数对象
	 * @param commonParams
	 *            未加入业务参数时的map字符串
	 */
	private void printlnRequestForGet(String businessValues, String commonParams) {
		// Outside debug mode nothing is logged.
		if (!App.isDebugMode()) {
			return;
		}
		String params = commonParams;
		// Turns map text such as {a=1, b=2} into {a=1&b=2}; spaces and commas inside values change
		// too. TextUtil.deleteChar is then applied for the closing and opening brace, and the
		// result is joined to HostUrl with p appended, giving a GET-style line for logcat only.
		params = params.replaceAll(" ", "").replaceAll(",", "&");
		params = TextUtil.deleteChar("}", params);
		params = TextUtil.deleteChar("{", params);
		String requestUrl = SettingURL.HostUrl + "?" + params + "&"
				+ HttpConstant.API_P + "=" + businessValues;
		Log.i(HttpConstant.API_PARAM, requestUrl);
	}

	/**
	 * Variant that adds a userData entry and leaves out WID, SID and the debug log;
	 * ClientParam.uploadData passes its raw data as businessValues and its JSON as userData.
	 */
	public Map<String, String> assemblyParams(String actionName,
			String controllerName, String businessValues, String userData) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put(HttpConstant.API_I, AppUtils.getImei(mContext));
			map.put(HttpConstant.API_FAKE, Constants.UserFakeID);
			map.put(HttpConstant.API_V, AppUtils.getAppVersionName(mContext));
			map.put(HttpConstant.API_OS, HttpConstant.OS);
			map.put(HttpConstant.API_M, HttpConstant.generateKay());
			map.put(HttpConstant.API_A, actionName);
			map.put(HttpConstant.API_T, controllerName);
			map.put(HttpConstant.API_CH, App.appChannel);
			map.put(HttpConstant.API_P, businessValues);
			map.put("userData", userData);

			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller's key is put last, so a key equal to a built-in name such as p replaces that
	 * value; WID, SID and the debug log are left out.
	 */
	public Map<String, String> assemblyParamsForExtraKey(String actionName,
			String controllerName, String businessValues, String key,
			String data) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put(HttpConstant.API_I, AppUtils.getImei(mContext));
			map.put(HttpConstant.API_FAKE, Constants.UserFakeID);
			map.put(HttpConstant.API_V, AppUtils.getAppVersionName(mContext));
			map.put(HttpConstant.API_OS, HttpConstant.OS);
			map.put(HttpConstant.API_M, HttpConstant.generateKay());
			map.put(HttpConstant.API_A, actionName);
			map.put(HttpConstant.API_T, controllerName);
			map.put(HttpConstant.API_CH, App.appChannel);
			map.put(HttpConstant.API_P, businessValues);
			map.put(key, data);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
