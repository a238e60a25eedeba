/*
 * Application subclass that runs after BaseApplication's startup. It records whether the installed
 * build is debuggable, reads the channel from manifest meta-data and restores the stored source
 * ID. It also holds static references to a few screens and flags that other code reads and writes.
 */
package com.jaldevik.weixinmh;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 清单中的 Application：渠道、调试状态和几个界面的全局引用
 */
public class App extends BaseApplication {

	/** 渠道号在清单 meta-data 中的名称 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	public static MainActivity mainActivity;
	public static Activity verificationWeixinActivity;
	public static Activity extensionAddPayDetailActivity;
	/** 主界面是否显示过 */
	public static boolean isShow;
	/** 是否热启动（启动页已显示过） */
	public static boolean isHot;
	/** 推广等级 */
	public static int flowLevel;
	/** 接口参数 ch */
	public static String appChannel = "";
	/** 公众号原始ID */
	public static String UI_SourceID = "";
	private static boolean debugMode;

	@Override
	public void onCreate() {
		super.onCreate();
		// False until onCreate runs.
		debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		appChannel = getMainKey(this);
		String sourceID = SharedPreferenceManager.getValues(this, "original_username");
		// When nothing is stored, UI_SourceID keeps its empty default.
		if (sourceID != null) {
			UI_SourceID = sourceID;
		}
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 渠道号（清单 application 的 meta-data），没有时为空串
	 */
	public static String getMainKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
				// String.valueOf also covers meta-data that Android stores as a number, returning
				// its text; any lookup failure falls through to the empty string.
				return String.valueOf(metaData.get(CHANNEL_KEY));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 主界面是否还在 */
	public boolean isExistForMainActivity() {
		return mainActivity != null && !mainActivity.isFinishing();
	}
}
