package com.jaldevik.weixinmh.fun.mian;

import android.text.TextUtils;

import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

/**
 * 主界面的逻辑
 */
public class MainLogic {
	/** 讨论区三个分类的“上次查看时间”键 */
	private static final String[] COMMUNITY_KEYS = {"everyRunByTm", "eachGeneralizeByTm", "eachAddFansTm"};

	/**
	 * 讨论区各分类还没有查看时间时记下现在（秒），今日新帖从此时算起；已有的不变
	 */
	public static void saveCommunityTime() {
		String now = System.currentTimeMillis() / 1000L + "";
		for (String key : COMMUNITY_KEYS) {
			if (TextUtils.isEmpty(GetUserUtil.getStringVules(SettingFile.Community_File, key))) {
				GetUserUtil.saveCommonFile(SettingFile.Community_File, key, now);
			}
		}
	}
}
