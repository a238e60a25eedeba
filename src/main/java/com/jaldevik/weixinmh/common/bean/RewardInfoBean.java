/*
 * Wraps a single RewardInfoSubBean, which stays null until setInfo is called.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 打赏信息实体类
 *
 */
public class RewardInfoBean {
	
	private RewardInfoSubBean info;

	public RewardInfoSubBean getInfo() {
		return info;
	}

	public void setInfo(RewardInfoSubBean info) {
		this.info = info;
	}
	

}
