/*
 * Holds a fan group's GID, FakeID, name and count as strings, with accessors named without the FG_
 * prefix.
 */
package com.jaldevik.weixinmh.common.bean;

public class FansGroupBean {
	private String FG_GID;
	private String FG_FakeID;
	private String FG_Name;
	private String FG_Cnt;

	/**
	 * Every field starts as an empty string, so FG_Cnt holds "" rather than "0" until set.
	 */
	public FansGroupBean() {
		super();
		this.FG_GID = "";
		this.FG_FakeID = "";
		this.FG_Name = "";
		this.FG_Cnt = "";
	}

	public String getGID() {
		return FG_GID;
	}

	public void setGID(String value) {
		this.FG_GID = value;
	}

	public String getFakeID() {
		return FG_FakeID;
	}

	public void setFakeID(String value) {
		this.FG_FakeID = value;
	}

	public String getName() {
		return FG_Name;
	}

	public void setName(String value) {
		this.FG_Name = value;
	}

	public String getCnt() {
		return FG_Cnt;
	}

	public void setCnt(String value) {
		this.FG_Cnt = value;
	}
}
