/*
 * Carries string profile values, including acceptSign and sendSign, each through a plain getter
 * and setter with no parsing or checks, so every field reads null until set.
 */
package com.jaldevik.weixinmh.common.bean;

public class ExtensionUserInfoBean {
	private String headImg;
	private String name;
	/**
	 * balance is stored as text; callers parse it themselves if they need a number.
	 */
	private String balance;
	private String spreadName;
	private String spreadPhone;
	private String spreadRole;
	private String isImprove;
	/**
	 * acceptSign and sendSign are independent strings: setting one does not change the other, and
	 * no particular values are enforced.
	 */
	private String acceptSign;
	private String sendSign;

	public String getSendSign() {
		return sendSign;
	}

	public void setSendSign(String sendSign) {
		this.sendSign = sendSign;
	}

	public String getAcceptSign() {
		return acceptSign;
	}

	public void setAcceptSign(String acceptSign) {
		this.acceptSign = acceptSign;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getSpreadName() {
		return spreadName;
	}

	public void setSpreadName(String spreadName) {
		this.spreadName = spreadName;
	}

	public String getSpreadPhone() {
		return spreadPhone;
	}

	public void setSpreadPhone(String spreadPhone) {
		this.spreadPhone = spreadPhone;
	}

	public String getSpreadRole() {
		return spreadRole;
	}

	public void setSpreadRole(String spreadRole) {
		this.spreadRole = spreadRole;
	}

	public String getIsImprove() {
		return isImprove;
	}

	public void setIsImprove(String isImprove) {
		this.isImprove = isImprove;
	}

}
