/*
 * One slice of the gender breakdown: a sex label and an int count, both settable, with count
 * starting at 0.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 用户性别比例
 */
public class SexProportionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sex;
	private int count;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
