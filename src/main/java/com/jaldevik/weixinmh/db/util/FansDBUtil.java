/*
 * Returns the number of fans stored locally for the current account by delegating to
 * FansDB.selectTableCount; it returns 0 when no account is set or the count throws.
 */
package com.jaldevik.weixinmh.db.util;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.db.fans.FansDB;

/**
 * 粉丝统计
 */
public class FansDBUtil {

	/**
	 * 本地保存的当前账号粉丝数
	 */
	public static long getFansStatisticsNum(Context context) {
		if (Constants.UserFakeID == null || Constants.UserFakeID.length() == 0) {
			return 0;
		}
		try {
			return FansDB.selectTableCount(Constants.UserFakeID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
