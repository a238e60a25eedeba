// Small replacement of Volley's HttpHeaderParser: the charset of a response and the Cache.Entry
// (body and headers) that goes with a parsed response.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * 响应头解析。
 */
public class HttpHeaderParser {

	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.responseHeaders = response.headers;
		return entry;
	}

	/** Content-Type 中的 charset，没有时为 defaultCharset */
	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		String contentType = headers == null ? null : headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim().replace("\"", "");
				}
			}
		}
		return defaultCharset;
	}
}
