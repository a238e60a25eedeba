/*
 * Holds eight long counters, one per section such as manage, promotion, community and bible, each
 * behind a plain getter and setter.
 */
package com.jaldevik.weixinmh.common.bean;

public class HigHlightBean {
	/**
	 * Every counter is a primitive long, so it reads 0 until set and cannot be null; setters take
	 * any value, negatives included, without checks.
	 */
	private long manage;

	// 推广
	private long promotion;

	private long sameIndustry;

	private long me;

	private long collectAndFollow;

	private long followMe;

	private long community;

	private long bible;

	/**
	 * Getters return the stored value without resetting it, so reading twice gives the same count.
	 */
	public long getManage() {
		return manage;
	}

	public void setManage(long manage) {
		this.manage = manage;
	}

	public long getPromotion() {
		return promotion;
	}

	public void setPromotion(long promotion) {
		this.promotion = promotion;
	}

	public long getSameIndustry() {
		return sameIndustry;
	}

	public void setSameIndustry(long sameIndustry) {
		this.sameIndustry = sameIndustry;
	}

	public long getMe() {
		return me;
	}

	public void setMe(long me) {
		this.me = me;
	}

	public long getCollectAndFollow() {
		return collectAndFollow;
	}

	public void setCollectAndFollow(long collectAndFollow) {
		this.collectAndFollow = collectAndFollow;
	}

	public long getFollowMe() {
		return followMe;
	}

	public void setFollowMe(long followMe) {
		this.followMe = followMe;
	}

	public long getCommunity() {
		return community;
	}

	public void setCommunity(long community) {
		this.community = community;
	}

	public long getBible() {
		return bible;
	}

	public void setBible(long bible) {
		this.bible = bible;
	}

}
