package com.jaldevik.weixinmh.common.tool.imagetools;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传公众号头像或二维码图片（multipart POST 到 SettingURL.HostUrl，
 * 字段 t、a、p={"fakeID","type","fileName"}，文件字段 image）
 */
public class UserImageUpload {

	private static final String BOUNDARY = "----WXMHUploadBoundary";

	/**
	 * 在子线程上传
	 *
	 * @param type "headImage" 或 "QRCode"
	 */
	public static void startUploadPhoto(final String fakeId, final String fileName, final String filePath,
			final String type) {
		new Thread() {
			@Override
			public void run() {
				upload(fakeId, fileName, filePath, type);
			}
		}.start();
	}

	/** @return 服务器回复，失败为 null */
	private static String upload(String fakeId, String fileName, String filePath, String type) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			JSONObject p = new JSONObject();
			p.put("fakeID", fakeId);
			p.put("type", type);
			p.put("fileName", fileName);
			conn = (HttpURLConnection) new URL(SettingURL.HostUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "t", Constants.T_API);
			writeField(out, "a", Constants.A_PARAM);
			writeField(out, "p", p.toString());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				FileTool.copy(in, out);
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream response = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			FileTool.copy(response, body);
			response.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String name, String value) throws Exception {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}
}
