/*
 * Holds one fan message summary as strings and converts three of them to int on read. getNoRead,
 * getDateTime and getType each parse their field with new Integer, so a field that is null or not
 * a whole number throws NumberFormatException when read.
 */
package com.jaldevik.weixinmh.common.bean;

public class FansMessageBean {
	private String FM_MessageID;
	private String FM_FakeID;
	private String FM_Total;
	private String FM_NoRead;
	private String FM_DateTime;
	private String FM_Type;
	private String FM_NikeName;
	private String FM_Content;
	private String FM_PlayLength;
	private String FM_Length;
	private String FM_FansAddTime;

	private String FM_IsShow;

	/**
	 * FM_DateTime, FM_MessageID, FM_FakeID, FM_NikeName and FM_Content get no default, so
	 * getDateTime throws until setDateTime stores a number.
	 */
	public FansMessageBean() {
		super();
		this.FM_Total = "0";
		this.FM_NoRead = "0";
		// Type starts as "-1", so getType returns -1 until it is set.
		this.FM_Type = "-1";
		this.FM_PlayLength = "0";
		this.FM_Length = "0";
		this.FM_FansAddTime = "";
		this.FM_IsShow = "";
	}

	public String getMessageID() {
		return FM_MessageID;
	}

	public void setMessageID(String value) {
		this.FM_MessageID = value;
	}

	public String getFakeID() {
		return FM_FakeID;
	}

	public void setFakeID(String value) {
		this.FM_FakeID = value;
	}

	public String getTotal() {
		return FM_Total;
	}

	public void setTotal(String value) {
		this.FM_Total = value;
	}

	public int getNoRead() {
		// FM_NoRead starts as "0", so this returns 0 on a new bean, while setNoRead("abc") makes
		// it throw.
		return new Integer(FM_NoRead);
	}

	public void setNoRead(String value) {
		this.FM_NoRead = value;
	}

	public int getDateTime() {
		return new Integer(FM_DateTime);
	}

	public void setDateTime(String value) {
		this.FM_DateTime = value;
	}

	public int getType() {
		return new Integer(FM_Type);
	}

	public void setType(String value) {
		this.FM_Type = value;
	}

	public String getNickName() {
		// Reads FM_NikeName, although the getter and setter are named with NickName.
		return FM_NikeName;
	}

	public void setNickName(String value) {
		this.FM_NikeName = value;
	}

	public String getContent() {
		return FM_Content;
	}

	public void setContent(String value) {
		this.FM_Content = value;
	}

	public String getPlayLength() {
		return FM_PlayLength;
	}

	public void setPlayLength(String value) {
		this.FM_PlayLength = value;
	}

	public String getLength() {
		return FM_Length;
	}

	public void setLength(String value) {
		this.FM_Length = value;
	}

	public String getFansAddTime() {
		return FM_FansAddTime;
	}

	public void setFansAddTime(String value) {
		this.FM_FansAddTime = value;
	}

	public String getIsShow() {
		return this.FM_IsShow;
	}

	public void setIsShow(String value) {
		this.FM_IsShow = value;
	}

}
