/*
 * Sub-industry entry with an id and a display value; the id can be reassigned, the value only
 * read.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 子行业
 */
public class IndustrySubBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}
}
