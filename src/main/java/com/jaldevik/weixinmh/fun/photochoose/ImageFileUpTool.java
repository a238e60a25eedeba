package com.jaldevik.weixinmh.fun.photochoose;

import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单字段加文件的 multipart 上传（发到应用服务器），返回服务器回复的文本
 */
public class ImageFileUpTool {
	private static final String BOUNDARY = "----WXMHFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE = "\r\n";

	public static Object post(Map<String, String> textParams, Map<String, File> fileParams) throws IOException {
		return post(SettingURL.HostUrl, textParams, fileParams);
	}

	public static String post(String url, Map<String, String> textParams, Map<String, File> fileParams) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (textParams != null) {
				for (Map.Entry<String, String> entry : textParams.entrySet()) {
					out.write(("--" + BOUNDARY + LINE
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE
							+ (entry.getValue() == null ? "" : entry.getValue()) + LINE).getBytes("UTF-8"));
				}
			}
			if (fileParams != null) {
				for (Map.Entry<String, File> entry : fileParams.entrySet()) {
					File file = entry.getValue();
					out.write(("--" + BOUNDARY + LINE
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE
							+ "Content-Type: application/octet-stream" + LINE + LINE).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						FileTool.copy(in, out);
					} finally {
						in.close();
					}
					out.write(LINE.getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--" + LINE).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			FileTool.copy(in, body);
			return body.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
