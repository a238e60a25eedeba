/*
 * Wraps three private SharedPreferences files: a general key-value store reached through a
 * caller-supplied Context, a settings store that always goes through Constants.mContext, and a
 * user group stored as one Gson JSON list under a single key. Every write uses commit, so it
 * finishes synchronously on the calling thread. The user group's order carries meaning: updateUser
 * and insertUser move a user to index 0, and getAccount and getCode read only that first entry.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;

import java.util.ArrayList;

/**
 * SharedPreferences 存取：通用键值、设置信息与登录用户组
 */
public class SharedPreferenceManager {

	/** 通用键值文件 */
	private static final String FILE_VALUES = "wxh_values";
	/** 设置信息文件 */
	private static final String FILE_SETTING = "wxh_setting_info";
	/** 用户组文件与键 */
	private static final String FILE_USERS = SettingFile.USER_GROUP_SHAREDPREF;
	private static final String KEY_USERS = SettingFile.USER_GROUP_CONTENT;

	/**
	 * Opens the named file in MODE_PRIVATE. Every accessor calls this again instead of caching the
	 * SharedPreferences object.
	 */
	private static SharedPreferences sp(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getValues(Context context, String key) {
		// A missing key reads as the empty string, not null.
		return sp(context, FILE_VALUES).getString(key, "");
	}

	public static void putKeyValues(Context context, String key, String value) {
		sp(context, FILE_VALUES).edit().putString(key, value).commit();
	}

	public static boolean getValuesOfBoolean(Context context, String key, boolean defValue) {
		return sp(context, FILE_VALUES).getBoolean(key, defValue);
	}

	public static void putKeyValuesOfBoolean(Context context, String key, boolean value) {
		sp(context, FILE_VALUES).edit().putBoolean(key, value).commit();
	}

	public static int getValuesOfInt(Context context, String key, int defValue) {
		return sp(context, FILE_VALUES).getInt(key, defValue);
	}

	public static void putKeyValuesOfInt(Context context, String key, int value) {
		sp(context, FILE_VALUES).edit().putInt(key, value).commit();
	}

	public static void removeKey(Context context, String key) {
		sp(context, FILE_VALUES).edit().remove(key).commit();
	}

	/** 设置信息（无则为 null），用 Constants.mContext */
	public static String getSettingInfo(String key) {
		return sp(Constants.mContext, FILE_SETTING).getString(key, null);
	}

	public static void setSettingInfo(String key, String value) {
		sp(Constants.mContext, FILE_SETTING).edit().putString(key, value).commit();
	}

	/** 用户组，当前用户在第一位 */
	public static ArrayList<UserBean> getUserGroup(Context context) {
		// A missing key and JSON that Gson cannot parse both end in an empty list, so callers
		// never receive null. A parse failure is only logged.
		String json = sp(context, FILE_USERS).getString(KEY_USERS, null);
		ArrayList<UserBean> list = null;
		if (json != null) {
			try {
				list = new Gson().fromJson(json, new TypeToken<ArrayList<UserBean>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list == null ? new ArrayList<UserBean>() : list;
	}

	private static void saveUserGroup(Context context, ArrayList<UserBean> list) {
		sp(context, FILE_USERS).edit().putString(KEY_USERS, new Gson().toJson(list)).commit();
	}

	/** 加入用户组并设为当前用户（同 fakeId 的旧记录被替换） */
	public static void insertUser(Context context, UserBean user) {
		updateUser(context, user);
	}

	/** 替换同 fakeId 的用户并放在第一位 */
	public static void updateUser(Context context, UserBean user) {
		if (context == null || user == null) {
			return;
		}
		ArrayList<UserBean> list = getUserGroup(context);
		// Walking backwards lets list.remove(i) run without shifting entries that are still
		// unchecked. Every entry with an equal fakeId is dropped, not just the first, and a null
		// fakeId matches a null fakeId.
		for (int i = list.size() - 1; i >= 0; i--) {
			String fakeId = list.get(i).getFakeId();
			if (fakeId == null ? user.getFakeId() == null : fakeId.equals(user.getFakeId())) {
				list.remove(i);
			}
		}
		// Index 0 is the slot getAccount and getCode read, so this insert is what makes the user
		// current.
		list.add(0, user);
		saveUserGroup(context, list);
	}

	/** 清空用户组 */
	public static void reMoveUsers(Context context) {
		sp(context, FILE_USERS).edit().remove(KEY_USERS).commit();
	}

	/** 清除用户组中保存的密码 */
	public static void cleanUsersPwd(Context context) {
		ArrayList<UserBean> list = getUserGroup(context);
		for (UserBean user : list) {
			// Passwords become empty strings, so getCode returns "" afterwards. Account names and
			// order are kept.
			user.setPwd("");
		}
		saveUserGroup(context, list);
	}

	/** 当前用户的登录账号 */
	public static String getAccount(Context context) {
		ArrayList<UserBean> list = getUserGroup(context);
		// A null user name on the first entry is treated the same as an empty group.
		if (list.isEmpty() || list.get(0).getUserName() == null) {
			return "";
		}
		return list.get(0).getUserName();
	}

	/** 当前用户保存的登录密码 */
	public static String getCode(Context context) {
		ArrayList<UserBean> list = getUserGroup(context);
		if (list.isEmpty() || list.get(0).getPwd() == null) {
			return "";
		}
		return list.get(0).getPwd();
	}
}
