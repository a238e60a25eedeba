package com.jaldevik.weixinmh.common.log;

import android.util.Log;

/**
 * 
 * @className: LogToos
 * @Description: Log调试
 */
public class LogToos {

	private static boolean flag = true;

	/**
	 * 设置LogDebug(adb logcat -v time tag:V *:S)
	 */
	public static void LogDebug(String TagName, String str) {
		// TagName is never used; every message goes out at info level under the fixed tag "tag",
		// and only while flag is true.
		if (flag)
			Log.i("tag", str);
	}

	/**
	 * 设置LogDebug(adb logcat -v time wxmh:V *:S)
	 */
	public static void LogDebug(String str) {
		if (flag)
			Log.i("wxmh", str);
	}
}
