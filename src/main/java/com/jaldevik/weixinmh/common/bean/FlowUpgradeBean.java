/*
 * Read-only upgrade order: the deposit record id, its price and the payment method, all strings
 * with no validation here.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 流量主升级订单
 */
public class FlowUpgradeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String depositInfoID;
	private String price;
	private String payMethod;

	public String getDepositInfoID() {
		return depositInfoID;
	}

	public String getPrice() {
		return price;
	}

	public String getPayMethod() {
		return payMethod;
	}
}
