/*
 * Holds the text fields and file fields of an upload in two insertion-ordered maps.
 * ByteArrayRequest walks these maps to build its multipart parts in the order the fields were
 * added. Null keys or values are silently dropped, and putting an existing key replaces its value
 * while keeping its original position.
 */
package com.jaldevik.weixinmh.common.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传请求的参数：文本参数与文件参数（由 ByteArrayRequest 以 multipart/form-data 发送）
 */
public class RequestMap {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, file);
		}
	}

	public Map<String, String> getUrlParams() {
		// Returns the live map, so a caller's changes affect what is sent.
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** 文本参数，形如 {a=x, t=y} */
	@Override
	public String toString() {
		return urlParams.toString();
	}
}
