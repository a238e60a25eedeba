/*
 * Holds the title and articleID of one related article; both are readable and writable, so an item
 * can be filled field by field.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 文章详情中的相关文章
 */
public class ArticleDetailListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String articleID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}
}
