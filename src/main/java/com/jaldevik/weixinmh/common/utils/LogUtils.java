/*
 * Logs at info level only when the app reports debug mode; a null message is logged as "null".
 */
package com.jaldevik.weixinmh.common.utils;

import android.util.Log;

import com.jaldevik.weixinmh.App;

/**
 * 调试日志（只在调试版输出）
 */
public class LogUtils {

	public static void showLog(String tag, String msg) {
		if (App.isDebugMode()) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
