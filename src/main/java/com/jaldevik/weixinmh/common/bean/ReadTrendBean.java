/*
 * Plain holder for one day of a read trend: a date string plus four int counts, each 0 until set.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 阅读趋势实体类
 */
public class ReadTrendBean {
	/** 日期 */
	private String date;
	/** 阅读次数 */
	private int readNum;
	/** 阅读人数 */
	private int readFre;
	/** 分享转发次数 */
	private int forward;
	/** 送达人数 */
	private int collect;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getReadNum() {
		return readNum;
	}
	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}
	public int getReadFre() {
		return readFre;
	}
	public void setReadFre(int readFre) {
		this.readFre = readFre;
	}
	public int getForward() {
		return forward;
	}
	public void setForward(int forward) {
		this.forward = forward;
	}
	/**
	 * Returns the value the field comment labels as the delivered-user count, stored under the
	 * name collect.
	 */
	public int getCollect() {
		return collect;
	}
	public void setCollect(int collect) {
		this.collect = collect;
	}
	
	
	

}
