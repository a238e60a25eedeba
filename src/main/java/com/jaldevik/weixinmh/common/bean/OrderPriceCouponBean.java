/*
 * One coupon offered at checkout: price, description, id, type and threshold, all strings, plus a
 * local choose flag.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 下单可用优惠券
 */
public class OrderPriceCouponBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price;
	private String desc;
	private String couponID;
	private String type;
	private String threshold;
	/**
	 * The only field with a setter, so the selection can be toggled while the rest stays as
	 * received; it starts false.
	 */
	private boolean choose;

	public String getPrice() {
		return price;
	}

	public String getDesc() {
		return desc;
	}

	public String getCouponID() {
		return couponID;
	}

	public String getType() {
		return type;
	}

	public String getThreshold() {
		return threshold;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
