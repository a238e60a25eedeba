/*
 * Holds what a phone login returns: one account id, a login token, a session id and a list of
 * account ids. The list is stored as given and returned as that same reference, so changes made
 * through either side show in the bean.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

/**
 * 
 * 手机登录返回结果实体类
 *
 */
public class PhoneLoginResultBean {

	/**公众号UFakeID*/
	private String fakeID;
	/**凭证loginToken*/
	private String loginToken;
	/**SID*/
	private String SID;
	/**公众号UFakeID集合*/
	private List<String> WIDGroup;
	
	public String getFakeID() {
		return fakeID;
	}
	public void setFakeID(String fakeID) {
		this.fakeID = fakeID;
	}
	public String getLoginToken() {
		return loginToken;
	}
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	public String getSID() {
		return SID;
	}
	public void setSID(String sId) {
		SID = sId;
	}
	public List<String> getWIDGroup() {
		return WIDGroup;
	}
	public void setWIDGroup(List<String> widGroup) {
		WIDGroup = widGroup;
	}
	
}
