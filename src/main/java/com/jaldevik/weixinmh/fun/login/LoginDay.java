package com.jaldevik.weixinmh.fun.login;

import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录登陆时间
 * 
 */
public class LoginDay {

	/*
	 * @Desc 记录连续登录天数
	 */
	public static void recordDay(String email) {
		// Nothing is recorded when the email is null or empty.
		if (email == null || email.length() <= 0) {
			return;
		}
		Map<String, Object> map = GetUserUtil.getCommonObjectMapData("login_recorday" + email);
		Map<String, Object> map_new = new HashMap<String, Object>();
		if (map == null || map.isEmpty()) {
			map_new.put("day", 1);
		} else {
			if (map.get("loginTime") != null) {
				// A gap of exactly one day raises "day" by one, for example 3 to 4. The same day
				// keeps "day", and a gap of two or more days resets it to 1.
				int dayCount = TimeTools.getDayCount((Long) map.get("loginTime"), System.currentTimeMillis());
				if (dayCount == 1) {
					map_new.put("day", (map.containsKey("day") ? (Integer) map.get("day") : 0) + 1);
				} else if (dayCount >= 2) {
					map_new.put("day", 1);
				} else {
					map_new.put("day", map.containsKey("day") ? (Integer) map.get("day") : 1);
				}
			}
		}
		// A stored map that has no loginTime saves only a new loginTime, with no "day".
		map_new.put("loginTime", System.currentTimeMillis());
		GetUserUtil.saveCommonFile("login_recorday" + email, map_new);
	}

	/*
	 * @Desc 记录用户打开扩展功能的时间
	 */
	public static void recordExtensionDay(String email) {
		// This writes under the same key as recordDay, and the map it saves holds only these two
		// entries.
		Map<String, Object> map_new = new HashMap<String, Object>();
		map_new.put("isOpenExcetion", "Y");
		map_new.put("extensionTime", System.currentTimeMillis());
		GetUserUtil.saveCommonFile("login_recorday" + email, map_new);
	}

}
