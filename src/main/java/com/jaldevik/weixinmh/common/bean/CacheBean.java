/*
 * Mutable record of one cache entry's key, contents and add date, all strings.
 */
package com.jaldevik.weixinmh.common.bean;

// 缓存数据
public class CacheBean {
	/**
	 * Fields start as empty strings, so getters return "" rather than null until a setter changes
	 * them.
	 */
	private String C_Key = "";	// 缓存记录名称
	private String C_Contents = "";	// 缓存记录内容
	private String C_AddDate = "";	// 缓存记录时间
	
	public String getKey() {
		return this.C_Key;
	}
	
	public void setKey(String value) {
		this.C_Key = value;
	}
	
	public String getContents() {
		return this.C_Contents;
	}
	
	public void setContents(String value) {
		this.C_Contents = value;
	}
	
	public String getAddDate() {
		return this.C_AddDate;
	}
	
	public void setAddDate(String value) {
		this.C_AddDate = value;
	}
}
