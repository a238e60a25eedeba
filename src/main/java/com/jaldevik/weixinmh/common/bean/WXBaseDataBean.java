/*
 * Base class holding one WXResultBean in base_resp, read and written through getResultBean and
 * setResultBean.
 */
package com.jaldevik.weixinmh.common.bean;

/**
 * 微信基础bean
 * 
 */
public class WXBaseDataBean {
	private WXResultBean base_resp;

	public WXResultBean getResultBean() {
		return base_resp;
	}

	public void setResultBean(WXResultBean result) {
		this.base_resp = result;
	}

}
