/*
 * Stores one user setting record as six strings: an ID, a FakeID, a key, its content and two
 * timestamps. The accessors drop the US_ prefix.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 用户设置实体类
 */
public class UserSettingBean {
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until set;
	 * setters store whatever they are given, including null.
	 */
	private String US_ID = "";
	private String US_FakeID = "";
	private String US_Key = "";
	private String US_Content = "";
	private String US_DateTime = "";
	private String US_LastUpdateTime = "";

	public String getID() {
		return US_ID;
	}

	public void setID(String iD) {
		US_ID = iD;
	}

	public String getFakeID() {
		return US_FakeID;
	}

	public void setFakeID(String fakeID) {
		US_FakeID = fakeID;
	}

	public String getKey() {
		return US_Key;
	}

	public void setKey(String key) {
		US_Key = key;
	}

	public String getContent() {
		return US_Content;
	}

	public void setContent(String content) {
		US_Content = content;
	}

	public String getDateTime() {
		return US_DateTime;
	}

	public void setDateTime(String dateTime) {
		US_DateTime = dateTime;
	}

	public String getLastUpdateTime() {
		return US_LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		US_LastUpdateTime = lastUpdateTime;
	}
}
