/*
 * Carries a user's profile as four strings, an int netUser and a list of ArticleListBean entries,
 * each read and written through plain accessors.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息model
 */
public class UserInfoBean {
	private String UI_FakeID;
	private String UI_Name;
	private String UI_WXName;
	private String UI_Introduce;
	private int netUser;
	/**
	 * Starts as an empty ArrayList, so getArticleList returns a non-null list until setArticleList
	 * replaces it. The getter hands back the stored list itself, so callers that add to it change
	 * this bean.
	 */
	private List<ArticleListBean> articleList = new ArrayList<ArticleListBean>();

	public String getUI_FakeID() {
		return UI_FakeID;
	}

	public void setUI_FakeID(String uI_FakeID) {
		UI_FakeID = uI_FakeID;
	}

	public String getUI_Name() {
		return UI_Name;
	}

	public void setUI_Name(String uI_Name) {
		UI_Name = uI_Name;
	}

	public String getUI_WXName() {
		return UI_WXName;
	}

	public void setUI_WXName(String uI_WXName) {
		UI_WXName = uI_WXName;
	}

	public String getUI_Introduce() {
		return UI_Introduce;
	}

	public void setUI_Introduce(String uI_Introduce) {
		UI_Introduce = uI_Introduce;
	}

	public int getNetUser() {
		return netUser;
	}

	public void setNetUser(int netUser) {
		this.netUser = netUser;
	}

	public List<ArticleListBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<ArticleListBean> articleList) {
		this.articleList = articleList;
	}

}
