/*
 * Mutable holder for five authorization strings, mid, fakeID, authentication, jurisdiction and
 * appKey, with plain getters and setters.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 授权的相关信息
 * 
 */
public class AuthorizeMsgBean {
	/**
	 * All fields start null, and the setters store any value unchecked, null included.
	 */
	private String mid;
	private String fakeID;
	private String authentication;
	private String jurisdiction;
	private String appKey;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getFakeID() {
		return fakeID;
	}

	public void setFakeID(String fakeID) {
		this.fakeID = fakeID;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(String jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

}
