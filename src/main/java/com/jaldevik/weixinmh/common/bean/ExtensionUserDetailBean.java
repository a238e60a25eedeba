/*
 * Read-only promotion user profile adding phone and industry to the name, balance and level
 * fields; only the upgrade flag is turned into a boolean.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广用户资料
 */
public class ExtensionUserDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String levelName;
	private String balance;
	private String industry;
	private int levelNumber;
	private String canUpgrade;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getBalance() {
		return balance;
	}

	public String getIndustry() {
		return industry;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	/** 是否可以升级（"Y" 为是） */
	public boolean canUpgrade() {
		// A missing or null canUpgrade yields false rather than an exception, because the literal
		// is the receiver of equals.
		return "Y".equals(canUpgrade);
	}
}
