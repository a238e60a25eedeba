/*
 * Wraps a list of PeerNotFollowedBean entries; the list has no default, so the getter returns null
 * until set.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.List;

public class WXSaerchBean {
	private List<PeerNotFollowedBean> recommendFollowList;

	public List<PeerNotFollowedBean> getRecommendFollowList() {
		return recommendFollowList;
	}

	public void setRecommendFollowList(
			List<PeerNotFollowedBean> recommendFollowList) {
		this.recommendFollowList = recommendFollowList;
	}

}
