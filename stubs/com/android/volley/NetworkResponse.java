// Small replacement of Volley's NetworkResponse: status, body and headers of one HTTP answer.
package com.android.volley;

import java.util.Map;

/**
 * 网络响应原始数据。headers 不区分大小写，同名的头以 ", " 连接。
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;
	public final boolean notModified;
	public final long networkTimeMs;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
			boolean notModified, long networkTimeMs) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.notModified = notModified;
		this.networkTimeMs = networkTimeMs;
	}
}
