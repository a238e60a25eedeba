/*
 * Prepay details for WeChat Pay: appid, nonce_str, mch_id and prepay_id, all read-only strings
 * named in snake_case.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 微信支付预下单信息
 */
public class WXPayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String nonce_str;
	private String mch_id;
	private String prepay_id;

	public String getAppid() {
		return appid;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getMch_id() {
		return mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}
}
