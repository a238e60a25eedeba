/*
 * Peer information: follower and collected-article counts, trade, email, an error flag with its
 * text, and lists of already-followed and recommended peers.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 同行信息
 */
public class PeerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String followUserCount;
	private String collectArticleCount;
	private String trade;
	private String email;
	/**
	 * isError and errorText are plain strings with no boolean helper, so callers read isError
	 * themselves.
	 */
	private String isError;
	private String errorText;
	/**
	 * Both lists are returned as stored and may be null; no empty list is substituted.
	 */
	private List<PeerFollowedBean> alreadyFollowList;
	private List<PeerNotFollowedBean> recommendFollowList;

	public String getFollowUserCount() {
		return followUserCount;
	}

	public String getCollectArticleCount() {
		return collectArticleCount;
	}

	public String getTrade() {
		return trade;
	}

	public String getEmail() {
		return email;
	}

	public String getIsError() {
		return isError;
	}

	public String getErrorText() {
		return errorText;
	}

	public List<PeerFollowedBean> getAlreadyFollowList() {
		return alreadyFollowList;
	}

	public List<PeerNotFollowedBean> getRecommendFollowList() {
		return recommendFollowList;
	}
}
