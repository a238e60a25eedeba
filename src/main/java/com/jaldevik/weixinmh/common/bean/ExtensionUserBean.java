/*
 * Read-only profile for the promotion centre: name, balance, level name and number, an int
 * issueNumIsNew value and an upgrade flag.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 推广中心用户信息
 */
public class ExtensionUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int issueNumIsNew;
	private int levelNumber;
	private String name;
	private String balance;
	private String levelName;
	private String canUpgrade;

	public int getIssueNumIsNew() {
		return issueNumIsNew;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public String getName() {
		return name;
	}

	public String getBalance() {
		return balance;
	}

	public String getLevelName() {
		return levelName;
	}

	/** 是否可以升级（"Y" 为是） */
	public boolean canUpgrade() {
		// The constant is the receiver of equals, so a null canUpgrade, or any value other than
		// exactly "Y" such as "y" or "N", gives false.
		return "Y".equals(canUpgrade);
	}
}
