package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 订阅行业
 */
public class SubscriptionIndustrySubBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The same industry (by id), so chosen items can be taken out of the full list. */
	@Override
	public boolean equals(Object o) {
		return o instanceof SubscriptionIndustrySubBean && ((SubscriptionIndustrySubBean) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
