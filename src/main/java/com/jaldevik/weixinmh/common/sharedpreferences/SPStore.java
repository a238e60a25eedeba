package com.jaldevik.weixinmh.common.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevik.weixinmh.BaseApplication;

/**
 * SPAccounts、SPSetting 共用的按值类型存取
 */
class SPStore {

	private static SharedPreferences sp(String name) {
		return BaseApplication.getInstanse().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 按值的类型保存；null 删除该键 */
	static void put(String name, String key, Object value) {
		SharedPreferences.Editor editor = sp(name).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/** 取值并转成默认值的类型；无值或无法转换时返回默认值 */
	static Object get(String name, String key, Object defaultValue) {
		Object value = sp(name).getAll().get(key);
		if (value == null || defaultValue == null) {
			return value == null ? defaultValue : value;
		}
		if (defaultValue.getClass().isInstance(value)) {
			return value;
		}
		try {
			String text = value.toString().trim();
			if (defaultValue instanceof Integer) {
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
			} else if (defaultValue instanceof Long) {
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
			} else if (defaultValue instanceof Float) {
				return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
			} else if (defaultValue instanceof Boolean) {
				return Boolean.valueOf(text);
			} else if (defaultValue instanceof String) {
				return text;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	static void clear(String name) {
		sp(name).edit().clear().commit();
	}
}
