/*
 * Serializable holder for one article list entry: IDs, title, link, summary, date, source and
 * type, all strings with plain accessors.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

public class ArticleListBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All fields start null and are never checked or converted.
	 */
	private String AL_ArticleID; // 文章Id
	private String AL_FakeID; // 公账号ID
	private String AL_Title; // 文章标题
	private String AL_ContentUrl; // 文章链接
	private String AL_Content; // 文章摘要
	private String AL_DateTime;// 文章发表日期
	private String AL_Source; // 来源类型
	private String AL_Type; // 类型

	/**
	 * Accessor names drop the AL_ prefix of the fields, so getArticleID reads AL_ArticleID.
	 */
	public String getArticleID() {
		return this.AL_ArticleID;
	}
	
	public void setArticleID(String value) {
		this.AL_ArticleID = value;
	}

	public String getFakeID() {
		return this.AL_FakeID;
	}
	
	public void setFakeID(String value) {
		this.AL_FakeID = value;
	}

	public String getTitle() {
		return this.AL_Title;
	}
	
	public void setTitle(String value) {
		this.AL_Title = value;
	}

	public String getContentUrl() {
		return this.AL_ContentUrl;
	}
	
	public void setContentUrl(String value) {
		this.AL_ContentUrl = value;
	}

	public String getContent() {
		return this.AL_Content;
	}
	
	public void setContent(String value) {
		this.AL_Content = value;
	}

	public String getDateTime() {
		return this.AL_DateTime;
	}
	
	public void setDateTime(String value) {
		this.AL_DateTime = value;
	}

	public String getSource() {
		return this.AL_Source;
	}
	
	public void setSource(String value) {
		this.AL_Source = value;
	}

	public String getType() {
		return this.AL_Type;
	}
	
	public void setType(String value) {
		this.AL_Type = value;
	}
}
