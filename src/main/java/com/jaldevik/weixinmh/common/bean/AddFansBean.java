/*
 * Mutable pair of two strings, fans and value, with plain getters and setters and no checks.
 */
package com.jaldevik.weixinmh.common.bean;

public class AddFansBean {
	private String fans; 
	private String value;
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getValue() {
		return value;
	} 
	public void setValue(String value) {
		this.value = value;
	}
	
	

}
