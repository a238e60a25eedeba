/*
 * Serializable holder for an article's detail data: counts, author fields, a URL and two nested
 * lists. isCollect() turns the stored flag string into a boolean.
 */
package com.jaldevik.weixinmh.common.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailBean implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1474008440139743560L;

	private String moreArticleLink;
	/**
	 * Counts are stored as strings as received; nothing here parses or checks them.
	 */
	private String collectCount;
	private String viewCount;
	private String praiseCount;
	private String authorHeadImg;
	private String authorGzName;
	private String authorFakeID;
	private String isCollect;// 是否收藏（Y：是）
	private String url;
	/**
	 * Serialization succeeds only if both list objects and all their elements are serializable
	 * too.
	 */
	private List<ArticleDetailHeadBean> viewedUserList;
	private List<ArticleDetailListBean> similarArticleList;

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getAuthorHeadImg() {
		return authorHeadImg;
	}

	public void setAuthorHeadImg(String authorHeadImg) {
		this.authorHeadImg = authorHeadImg;
	}

	public String getAuthorGzName() {
		return authorGzName;
	}

	public void setAuthorGzName(String authorGzName) {
		this.authorGzName = authorGzName;
	}

	public String getAuthorFakeID() {
		return authorFakeID;
	}

	public void setAuthorFakeID(String authorFakeID) {
		this.authorFakeID = authorFakeID;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMoreArticleLink() {
		return moreArticleLink;
	}

	public void setMoreArticleLink(String moreArticleLink) {
		this.moreArticleLink = moreArticleLink;
	}

	public List<ArticleDetailListBean> getSimilarArticleList() {
		return similarArticleList;
	}

	public void setSimilarArticleList(
			List<ArticleDetailListBean> similarArticleList) {
		this.similarArticleList = similarArticleList;
	}

	public List<ArticleDetailHeadBean> getViewedUserList() {
		return viewedUserList;
	}

	public void setViewedUserList(List<ArticleDetailHeadBean> viewedUserList) {
		this.viewedUserList = viewedUserList;
	}

	// 返回是否收藏
	public boolean isCollect() {
		// Null or empty flags return false before equals runs, so equals is never called on null.
		if (TextUtils.isEmpty(isCollect)) {
			return false;
		}
		// The match is exact and case-sensitive: "Y" gives true, while "y" or "N" give false.
		if (isCollect.equals("Y")) {
			return true;
		} else {
			return false;
		}
	}
}
