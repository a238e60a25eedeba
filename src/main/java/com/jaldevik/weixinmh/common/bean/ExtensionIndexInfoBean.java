/*
 * Carries profile values as strings plus an int level, each through a plain getter and setter with
 * no conversion or checks.
 */
package com.jaldevik.weixinmh.common.bean;

public class ExtensionIndexInfoBean {
	private String acceptSign;
	/**
	 * balance is kept as text, so any arithmetic needs the caller to parse it.
	 */
	private String balance;
	/**
	 * headImg and headImage are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String headImg;
	private String headImage;
	private String name;
	private String spreadName;
	private String spreadPhone;
	private String spreadRole;
	/**
	 * isImprove and acceptSign are plain strings, and no flag values are checked here.
	 */
	private String isImprove;
	/**
	 * level reads 0 until set, while every string field reads null.
	 */
	private int level;

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getAcceptSign() {
		return acceptSign;
	}

	public void setAcceptSign(String acceptSign) {
		this.acceptSign = acceptSign;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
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

	public String getSpreadPhone() {
		return spreadPhone;
	}

	public void setSpreadPhone(String spreadPhone) {
		this.spreadPhone = spreadPhone;
	}

	public String getSpreadName() {
		return spreadName;
	}

	public void setSpreadName(String spreadName) {
		this.spreadName = spreadName;
	}

	public String getSpreadRole() {
		return spreadRole;
	}

	public void setSpreadRole(String spreadRole) {
		this.spreadRole = spreadRole;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIsImprove() {
		return isImprove;
	}

	public void setIsImprove(String isImprove) {
		this.isImprove = isImprove;
	}
}
