/*
 * Read-only list item giving a case's id, title and picture URL; the id is kept as a string, not a
 * number.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 案例列表项
 */
public class CaseListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String picUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
