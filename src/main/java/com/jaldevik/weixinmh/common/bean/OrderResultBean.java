/*
 * Serializable pair of strings holding an order's status result and its time, both kept as plain
 * text with no parsing.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 
 * 订单状态实体类
 *
 */
public class OrderResultBean implements Serializable {

	private static final long serialVersionUID = 6360847562584554172L;

	/** 交付时间 */
	private String addTime;
	/** 订单状态 */
	private String result;
	
	
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
