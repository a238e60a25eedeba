/*
 * Pairs an int spread ID with an ExtensionIndexInfoBean through plain accessors.
 */
package com.jaldevik.weixinmh.common.bean;

public class ExtensionIndexBean {
	/**
	 * Reads 0 until it is set, because an int field cannot be null.
	 */
	private int newPendingConfirmSpreadID;
	private ExtensionIndexInfoBean info;

	public int getNewPendingConfirmSpreadID() {
		return newPendingConfirmSpreadID;
	}

	public void setNewPendingConfirmSpreadID(int newPendingConfirmSpreadID) {
		this.newPendingConfirmSpreadID = newPendingConfirmSpreadID;
	}

	public ExtensionIndexInfoBean getInfo() {
		return info;
	}

	public void setInfo(ExtensionIndexInfoBean info) {
		this.info = info;
	}

}
