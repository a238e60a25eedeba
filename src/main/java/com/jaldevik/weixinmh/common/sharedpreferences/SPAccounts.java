package com.jaldevik.weixinmh.common.sharedpreferences;

/**
 * 当前公众号账号信息（头像、名称、粉丝数等），切换或退出账号时清空
 */
public class SPAccounts {

	private static final String FILE_NAME = "sp_accounts";

	public static void put(String key, Object value) {
		SPStore.put(FILE_NAME, key, value);
	}

	public static Object get(String key, Object defaultValue) {
		return SPStore.get(FILE_NAME, key, defaultValue);
	}

	public static void clear() {
		SPStore.clear(FILE_NAME);
	}
}
