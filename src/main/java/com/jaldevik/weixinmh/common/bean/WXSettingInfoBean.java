package com.jaldevik.weixinmh.common.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WXSettingInfoBean {
	public static class SettingInfoBean {
		public String original_username;//原始ID
	}

	public static class UserInfoBean {
		public String wx_alias;
	}

	public String strategy_info;
	public SettingInfoBean setting_info;

	// 公众号
	public String getWx_alias() {
		// strategy_info is parsed on every call. Gson returns null for null input, in which case
		// null is returned.
		Gson gson = new GsonBuilder().create();
		UserInfoBean ui = gson.fromJson(strategy_info, UserInfoBean.class);
		return ui == null ? null : ui.wx_alias;
	}
}
