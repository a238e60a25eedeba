/*
 * Adds one string, app_msg_info, to the base result bean and makes it Serializable with a fixed
 * serialVersionUID.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

public class WXImageBean extends WXBaseDataBean implements Serializable{
	private static final long serialVersionUID = 1021412270034536627L;
	private String app_msg_info;

	public String getApp_msg_info() {
		return app_msg_info;
	}

	public void setApp_msg_info(String app_msg_info) {
		this.app_msg_info = app_msg_info;
	}
}
