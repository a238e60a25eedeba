/*
 * Pairs one reader's avatar image with a fakeID; only fakeID can be changed after the bean is
 * built.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 文章详情中的阅读者头像
 */
public class ArticleDetailHeadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String fakeID;

	public String getImg() {
		return img;
	}

	public String getFakeID() {
		return fakeID;
	}

	public void setFakeID(String fakeID) {
		this.fakeID = fakeID;
	}
}
