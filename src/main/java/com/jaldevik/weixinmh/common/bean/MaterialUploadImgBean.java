/*
 * Upload result holding the media_id and URL of an uploaded image; both are read-only.
 */
package com.jaldevik.weixinmh.common.bean;

import java.io.Serializable;

/**
 * 上传图片（素材）结果
 */
public class MaterialUploadImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String media_id;
	private String url;

	public String getMedia_id() {
		return media_id;
	}

	public String getUrl() {
		return url;
	}
}
