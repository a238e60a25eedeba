/*
 * Content of one material entry: its list of articles (news_item), a creation time, and an mID
 * that, unlike the other two, can be set.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图文素材内容：多篇文章与创建时间
 */
public class ImageMaterialSubBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No default list is created, so getNews_item can return null.
	 */
	private List<ImageMaterialListBean> news_item;
	private String create_time;
	private String mID;

	public List<ImageMaterialListBean> getNews_item() {
		return news_item;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}
}
