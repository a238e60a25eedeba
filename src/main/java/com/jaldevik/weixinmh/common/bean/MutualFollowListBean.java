/*
 * A headline plus the list of mutual-follow items; getData returns the stored list directly, which
 * may be null.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 互粉列表
 */
public class MutualFollowListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MutualFollowListItemBean> data;
	private String headline;

	public List<MutualFollowListItemBean> getData() {
		return data;
	}

	public String getHeadline() {
		return headline;
	}
}
