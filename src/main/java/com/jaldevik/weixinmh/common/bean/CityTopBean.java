/*
 * One row of the user-region ranking with num, city and count, all kept as strings with setters,
 * so any numeric ordering needs parsing by the caller.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 用户地域排行
 */
public class CityTopBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String num;
	private String city;
	private String count;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
