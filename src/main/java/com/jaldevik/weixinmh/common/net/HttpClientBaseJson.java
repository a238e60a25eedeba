package com.jaldevik.weixinmh.common.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 用HttpURLConnection做的
 */
public class HttpClientBaseJson {

	/**
	 * method is the HTTP method. Only status 200 yields a body; any other status or
	 * error returns null. The bytes are decoded with the platform default charset, and a null byte
	 * array throws inside the try, so null is returned.
	 */
	public static Object getNetData(String path, String method) {

		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				if (inputStream != null) {
					try {
						byte[] b = ByteUtils.inputStreamToByte(inputStream);
						String msg = new String(b);
						return msg;
					} finally {
						inputStream.close();
					}
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
