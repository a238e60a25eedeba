/*
 * Requirements attached to an order: fans, chinaIndustry, addr and remark, all read-only strings
 * returned as stored.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广订单的要求
 */
public class OrderDetailRequestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fans;
	private String chinaIndustry;
	private String addr;
	private String remark;

	public String getFans() {
		return fans;
	}

	public String getChinaIndustry() {
		return chinaIndustry;
	}

	public String getAddr() {
		return addr;
	}

	public String getRemark() {
		return remark;
	}
}
