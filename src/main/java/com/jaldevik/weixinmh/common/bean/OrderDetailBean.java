/*
 * Read-only details of a promotion order: spread time and prices, fan goals, share link and
 * status, account identifiers such as fakeID, sendFakeID and wxNum, names, and a nested
 * OrderDetailRequestBean with the order's requirements. Every field except request is a String,
 * amounts such as balance, writePrice and spreadPrice included, so callers parse them before any
 * arithmetic. Flags such as isImprove, hasWrite and shareStatus are returned raw, without the "Y"
 * checks that other beans in this package apply.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广订单详情
 */
public class OrderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String spreadTime;
	private String sid;
	private String balance;
	private String writePrice;
	private String fansGoal;
	private String content;
	private String fakeID;
	private String fans;
	private String btnType;
	private String shareLink;
	private String shareStatus;
	private String isImprove;
	private String title;
	private String link;
	private String seq;
	private String spreadPrice;
	private String userSpreadType;
	private String orderType;
	private String taskType;
	private String spreadImage;
	private String sendFakeID;
	private String hasWrite;
	private String description;
	private String userType;
	/**
	 * Starts with capitals unlike its neighbours; the getter is getWXname, so lookups by property
	 * name must use that spelling.
	 */
	private String WXname;
	private String wxNum;
	/**
	 * Nothing here creates a default, so getRequest can return null.
	 */
	private OrderDetailRequestBean request;

	public String getSpreadTime() {
		return spreadTime;
	}

	public String getSid() {
		return sid;
	}

	public String getBalance() {
		return balance;
	}

	public String getWritePrice() {
		return writePrice;
	}

	public String getFansGoal() {
		return fansGoal;
	}

	public String getContent() {
		return content;
	}

	public String getFakeID() {
		return fakeID;
	}

	public String getFans() {
		return fans;
	}

	public String getBtnType() {
		return btnType;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public String getIsImprove() {
		return isImprove;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getSeq() {
		return seq;
	}

	public String getSpreadPrice() {
		return spreadPrice;
	}

	public String getUserSpreadType() {
		return userSpreadType;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getSpreadImage() {
		return spreadImage;
	}

	public String getSendFakeID() {
		return sendFakeID;
	}

	public String getHasWrite() {
		return hasWrite;
	}

	public String getDescription() {
		return description;
	}

	public String getUserType() {
		return userType;
	}

	public String getWXname() {
		return WXname;
	}

	public String getWxNum() {
		return wxNum;
	}

	public OrderDetailRequestBean getRequest() {
		return request;
	}
}
