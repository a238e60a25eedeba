package com.jaldevik.weixinmh.common.sharedpreferences;

/**
 * 应用设置（新版本/新安装标记、各栏目红点时间）
 */
public class SPSetting {

	private static final String FILE_NAME = "sp_setting";

	public static void put(String key, Object value) {
		SPStore.put(FILE_NAME, key, value);
	}

	public static Object get(String key, Object defaultValue) {
		return SPStore.get(FILE_NAME, key, defaultValue);
	}
}
