/*
 * Reads app and device facts from the PackageManager, Settings.Secure and Build, compares dotted
 * version names, and opens the app's store page. getPackageInfo is the shared lookup behind
 * getAppVersionName, which checkUpdate compares against; the accessors return null or "" instead
 * of throwing when data is missing.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 应用与设备信息：版本、设备标识、手机型号、应用市场
 */
public class AppUtils {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers get null when the app's own package can't be found and must check for it.
			return null;
		}
	}

	/** 版本名，取不到时为 "" */
	public static String getAppVersionName(Context context) {
		PackageInfo info = context == null ? null : getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 设备标识（ANDROID_ID，不需要电话权限），取不到时为 "" */
	public static String getImei(Context context) {
		if (context == null) {
			return "";
		}
		// This is the ANDROID_ID setting, not an IMEI, so no phone permission is needed.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 当前版本是否不低于 lowVersion（点分版本名，逐段按数字比较）；lowVersion 为空时为 true
	 */
	public static boolean checkUpdate(String lowVersion, Context context) {
		if (TextUtils.isEmpty(lowVersion)) {
			return true;
		}
		String[] now = getAppVersionName(context).split("\\.");
		String[] low = lowVersion.trim().split("\\.");
		// Walks the longer of the two lists and treats missing segments as 0; e.g. current "2.10"
		// vs "2.9" gives 10 > 9 → true, and "1.2" vs "1.2.0" ends equal → true.
		for (int i = 0; i < Math.max(now.length, low.length); i++) {
			int a = i < now.length ? toInt(now[i]) : 0;
			int b = i < low.length ? toInt(low[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return true;
	}

	private static int toInt(String s) {
		try {
			// Non-digits are stripped first, so "3beta" reads as 3; a segment with no digits fails
			// parsing and counts as 0.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 手机型号与系统版本 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE;
	}

	/** 打开应用市场中本应用的页面 */
	public static void toAppMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ context.getPackageName()));
		// NEW_TASK lets a non-Activity context start the store page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
