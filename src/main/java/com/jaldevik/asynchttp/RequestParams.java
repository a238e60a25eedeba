/*
 * Collects key/value pairs in insertion order and turns them into a UTF-8 form-encoded string for
 * AsyncHttpClient.
 */
package com.jaldevik.asynchttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：GET 时拼在地址后，POST 时作为表单请求体，均按 UTF-8 编码。
 */
public class RequestParams {

	private final List<String[]> params = new ArrayList<String[]>();

	public void add(String key, String value) {
		// Pairs with a null key or value are dropped, and duplicate keys are kept.
		if (key != null && value != null) {
			params.add(new String[] { key, value });
		}
	}

	/** key1=value1&key2=value2，没有参数时为空串 */
	String toQuery() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder form-encodes, so add("a","b c") followed by add("d","1") gives
				// "a=b+c&d=1".
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
