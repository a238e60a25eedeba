/*
 * Plain holder for one read-source row: the source name and its share as strings, and the two read
 * counts as ints that stay 0 until set.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 阅读来源实体类
 */
public class ReadSourceBean {
	/**
	 * 途径【会话，公众号会话】
	 */
	private String readSrc;
	/**
	 * 阅读次数
	 */
	private int readNum;
	/**
	 * 阅读人数
	 */
	private int readFre;
	/**
	 * 占比
	 */
	private String readPro;
	
	public String getReadSrc() {
		return readSrc;
	}
	public void setReadSrc(String readSrc) {
		this.readSrc = readSrc;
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
	public String getReadPro() {
		return readPro;
	}
	public void setReadPro(String readPro) {
		this.readPro = readPro;
	}
	
	

}
