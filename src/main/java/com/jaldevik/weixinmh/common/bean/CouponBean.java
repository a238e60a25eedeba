/*
 * Read-only coupon with price, overTime and title, all as strings; price is not numeric here, so
 * arithmetic needs parsing first.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price;
	private String overTime;
	private String title;

	public String getPrice() {
		return price;
	}

	public String getOverTime() {
		return overTime;
	}

	public String getTitle() {
		return title;
	}
}
