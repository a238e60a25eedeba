/*
 * Read-only pair of a case's title and its content; this class declares no setters.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 案例详情
 */
public class CaseDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String title;

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
