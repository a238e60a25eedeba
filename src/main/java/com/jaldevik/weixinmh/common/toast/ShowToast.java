/*
 * Sends toast text to CommonToast and turns interface replies into a pass or fail result with a
 * tip. The string forms of showTipOfResult parse the reply as JSON and count a non-negative
 * errCode as success. Otherwise they show errMsg, or the net_error_tip resource, through
 * showToast. The third form lets the caller suppress that toast.
 */
package com.jaldevik.weixinmh.common.toast;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.view.CommonToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToast {

	/**
	 * @param text
	 * @param context
	 */
	public static void showToast(String text, Context context) {
		CommonToast.show(text, context);
	}

	/**
	 * @param textId
	 * @param context
	 */
	public static void showToast(int textId, Context context) {
		CommonToast.show(textId, context);
	}

	/**
	 * 请求接口后返回结果需要提示时，显示错误信息
	 * 
	 * @param context
	 * @param bean
	 */
	public static void showTipOfResult(Context context, ResultBean bean) {
		String message = null;
		// A null bean or an empty errMsg falls back to the net_error_tip resource, so a tip is
		// always shown here.
		if (bean != null && !TextUtils.isEmpty(bean.getErrMsg())) {
			message = bean.getErrMsg();
		} else {
			message = context.getResources().getString(R.string.net_error_tip);
		}
		showToast(message, context);
	}

	/**
	 * 请求接口后返回结果需要提示时，显示错误信息
	 * 
	 * @param context
	 * @param message
	 */
	public static boolean showTipOfResult(Context context, String message) {
		Log.i("WXH", message);
		boolean result = false;
		if (context == null) {
			return result;
		}
		String tip = context.getResources().getString(R.string.net_error_tip);
		try {
			JSONObject json = new JSONObject(message);
			if (json != null && json.length() > 0) {
				// errCode is read as a string and parsed, so {"errCode":"0"} returns true with no
				// toast. {"errCode":"-1","errMsg":"busy"} shows busy and returns false.
				if (!json.isNull("errCode")
						&& Integer.parseInt(json.getString("errCode")) >= 0) {
					result = true;
				} else if (!json.isNull("errMsg")
						&& !TextUtils.isEmpty(json.getString("errMsg"))) {
					tip = json.getString("errMsg");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!result) {
			showToast(tip, context);
		}
		return result;
	}

	/**
	 * 请求接口后返回结果需要提示时，显示错误信息
	 * 
	 * @param context
	 * @param message
	 */
	public static boolean showTipOfResult(Context context, String message,
			boolean isShowTip) {
		Log.i("WXH", message);
		boolean result = false;
		if (context == null) {
			return result;
		}
		String tip = context.getResources().getString(R.string.net_error_tip);
		try {
			JSONObject json = new JSONObject(message);
			if (json != null && json.length() > 0) {
				if (!json.isNull("errCode")
						&& Integer.parseInt(json.getString("errCode")) >= 0) {
					result = true;
				} else if (!json.isNull("errMsg")
						&& !TextUtils.isEmpty(json.getString("errMsg"))) {
					tip = json.getString("errMsg");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the same parsing as the two-argument form; the only difference is that the toast
		// needs isShowTip as well as a failed result.
		if (!result && isShowTip) {
			showToast(tip, context);
		}
		return result;
	}
}
