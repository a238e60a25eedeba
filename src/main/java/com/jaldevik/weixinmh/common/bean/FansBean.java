/*
 * Holds one fan record as strings, with getters and setters whose names drop the F_ prefix of the
 * fields they read and write. The constructor puts an empty string in every field except
 * F_IsGetDetail, which starts as "N", so a new bean returns no nulls. Setters store their argument
 * unchanged, null included, so a setter handed null ends that guarantee for its field.
 */
package com.jaldevik.weixinmh.common.bean;

public class FansBean {
	private String F_FakeID;
	private String F_FID;
	private String F_GroupID;
	private String F_AddTime;
	private String F_NickName;
	private String F_RemarkName;
	private String F_UserName;
	private String F_Signature;
	private String F_City;
	private String F_Province;
	private String F_Country;
	/**
	 * Starts as "N" and changes only through setIsGetDetail.
	 */
	private String F_IsGetDetail;
	private String F_Gender;

	/**
	 * The defaults let callers concatenate or compare fields of a new bean without null checks.
	 */
	public FansBean() {
		super();
		this.F_FakeID = "";
		this.F_FID = "";
		this.F_GroupID = "";
		this.F_AddTime = "";
		this.F_NickName = "";
		this.F_RemarkName = "";
		this.F_UserName = "";
		this.F_Signature = "";
		this.F_City = "";
		this.F_Province = "";
		this.F_Country = "";
		this.F_IsGetDetail = "N";
		this.F_Gender = "";
	}

	/**
	 * Each getter returns its field as stored; none trims, parses or converts it.
	 */
	public String getFakeID() {
		return F_FakeID;
	}

	public void setFakeID(String value) {
		this.F_FakeID = value;
	}

	public String getFID() {
		return F_FID;
	}

	public void setFID(String value) {
		this.F_FID = value;
	}

	public String getGroupID() {
		return F_GroupID;
	}

	public void setGroupID(String value) {
		this.F_GroupID = value;
	}

	public String getAddTime() {
		return F_AddTime;
	}

	public void setAddTime(String value) {
		this.F_AddTime = value;
	}

	public String getNickName() {
		return F_NickName;
	}

	public void setNickName(String value) {
		this.F_NickName = value;
	}

	public String getRemarkName() {
		return F_RemarkName;
	}

	public void setRemarkName(String value) {
		this.F_RemarkName = value;
	}

	public String getUserName() {
		return F_UserName;
	}

	public void setUserName(String value) {
		this.F_UserName = value;
	}

	public String getSignature() {
		return F_Signature;
	}

	public void setSignature(String value) {
		this.F_Signature = value;
	}

	public String getCity() {
		return F_City;
	}

	public void setCity(String value) {
		this.F_City = value;
	}

	public String getProvince() {
		return F_Province;
	}

	public void setProvince(String value) {
		this.F_Province = value;
	}

	public String getCountry() {
		return F_Country;
	}

	public void setCountry(String value) {
		this.F_Country = value;
	}

	public String getGender() {
		return F_Gender;
	}

	public void setGender(String value) {
		this.F_Gender = value;
	}

	public String getIsGetDetail() {
		return F_IsGetDetail;
	}

	public void setIsGetDetail(String value) {
		this.F_IsGetDetail = value;
	}

}
