/*
 * Read-only holder for an industry value and two status flags; all three are kept as raw strings,
 * with no "Y" to boolean conversion here.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广更多设置：行业与提醒状态
 */
public class AddFansMoreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trade;
	private String isRemindValueChange;
	private String isAuthorize;

	public String getTrade() {
		return trade;
	}

	public String getIsRemindValueChange() {
		return isRemindValueChange;
	}

	public String getIsAuthorize() {
		return isAuthorize;
	}
}
