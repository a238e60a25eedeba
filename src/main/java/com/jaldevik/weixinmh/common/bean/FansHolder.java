/*
 * Bundles one page of fan results: the group list, the fan list, a total count and the URL for the
 * next page. The two list setters are named setFansGroup and setFans, unlike their getters, and
 * store the given list itself, so later changes by the caller show through the getters.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表解析结果：分组、粉丝、总数与下一页地址
 */
public class FansHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setFansGroup is called; the getter returns the field as is and never creates an
	 * empty list.
	 */
	private ArrayList<FansGroupBean> fansGroupBeans;
	private ArrayList<FansBean> fansBeans;
	private int totalAmount;
	private String targetUrl;

	public ArrayList<FansGroupBean> getFansGroupBeans() {
		return fansGroupBeans;
	}

	public ArrayList<FansBean> getFansBeans() {
		return fansBeans;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setFansGroup(ArrayList<FansGroupBean> fansGroupBeans) {
		this.fansGroupBeans = fansGroupBeans;
	}

	public void setFans(ArrayList<FansBean> fansBeans) {
		this.fansBeans = fansBeans;
	}
}
