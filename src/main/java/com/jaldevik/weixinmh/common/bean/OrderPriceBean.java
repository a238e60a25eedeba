/*
 * Pricing for placing an order: price options, usable coupons, the lowest price, and a contact
 * name and phone.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推广下单价格信息
 */
public class OrderPriceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<OrderPriceListBean> priceList;
	private List<OrderPriceCouponBean> couponList;
	/**
	 * A double, unlike the string prices in the list and coupon beans; it reads 0.0 if never
	 * filled.
	 */
	private double lowestPrice;
	private String name;
	private String phone;

	public List<OrderPriceListBean> getPriceList() {
		return priceList;
	}

	public List<OrderPriceCouponBean> getCouponList() {
		return couponList;
	}

	public double getLowestPrice() {
		return lowestPrice;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
