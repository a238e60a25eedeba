/*
 * Mutual-follow target with a QR code, a fakeID and a follow flag.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 互粉对象
 */
public class FollowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qrcode;
	private String fakeID;
	private String isFollow;

	public String getQrcode() {
		return qrcode;
	}

	public String getFakeID() {
		return fakeID;
	}

	/** 是否已关注（"Y" 为是） */
	public boolean isFollow() {
		// Anything but exactly "Y", including null, counts as not followed.
		return "Y".equals(isFollow);
	}
}
