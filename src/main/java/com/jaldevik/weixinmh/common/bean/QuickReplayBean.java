/*
 * One quick-reply entry: an int id and the reply text, both read-only.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 快捷回复
 */
public class QuickReplayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String reply;

	public int getId() {
		return id;
	}

	public String getReply() {
		return reply;
	}
}
