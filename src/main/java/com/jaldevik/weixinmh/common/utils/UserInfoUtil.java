/*
 * Keeps a few user flags in the private userGroup SharedPreferences and mirrors them in public
 * static fields. init opens the preferences once, then loads the red dot flag, the version code
 * and the first-login flag. Each save method writes one value with commit and updates its field.
 * init must run before any save method or getFakeId, because the preferences and editor are null
 * until then.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevik.weixinmh.BaseApplication;

/**
 * 用户相关信息的存取
 */
public class UserInfoUtil {
	public static boolean redDotVisible;

	public static int versionCode;
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	/** 是否是第一次登陆*/
	public static boolean isOne;

	public static void init() {
		if (sp == null) {
			sp = BaseApplication.getInstanse().getApplicationContext().getSharedPreferences("userGroup", Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		redDotVisible = sp.getBoolean("redDotVisible", true);
		versionCode = sp.getInt("versionCode", 0);
		isOne = sp.getBoolean("isOne", true);
	}

	public static void saveRedDot(boolean visible) {
		editor.putBoolean("redDotVisible", visible);
		editor.commit();
		redDotVisible = visible;
	}

	public static void saveIsOne(boolean isOneTmp) {
		editor.putBoolean("isOne", isOneTmp);
		editor.commit();
		isOne = isOneTmp;
	}

	public static void saveVersionCode(int versionCode_) {
		editor.putInt("versionCode", versionCode_);
		editor.commit();
		versionCode = versionCode_;
	}

	/** 保存平台id*/
	public static void saveFakeId(String key,String fakeId) {
		editor.putString(key, fakeId);
		editor.commit();
	}

	public static String getFakeId(String key) {
		return sp.getString(key, null);
	}

}
