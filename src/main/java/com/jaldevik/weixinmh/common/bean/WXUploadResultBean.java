/*
 * Upload response: a base_resp outcome plus content, CDN and temporary URLs, a file_id, hint words
 * and a reminder text.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 微信公众平台上传结果（base_resp 与文件信息）
 */
public class WXUploadResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The outcome sits in base_resp.ret (0 for success per WXResultBean); base_resp may be null,
	 * so callers test it before reading ret.
	 */
	private WXResultBean base_resp;
	private String content;
	private String cdn_url;
	private String file_id;
	private String temp_url;
	private String[] hint_word;
	private String remind_wording;

	public WXResultBean getBase_resp() {
		return base_resp;
	}

	public String getContent() {
		return content;
	}

	public String getCdn_url() {
		return cdn_url;
	}

	public String getFile_id() {
		return file_id;
	}

	public String getTemp_url() {
		return temp_url;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are visible through this bean.
	 */
	public String[] getHint_word() {
		return hint_word;
	}

	public String getRemind_wording() {
		return remind_wording;
	}
}
