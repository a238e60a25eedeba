/*
 * Reads a stream to its end into a byte array in 1024-byte chunks and closes the stream on both
 * success and failure.
 */
package com.jaldevik.weixinmh.common.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * @Description: 转换工具类
 * 
 */
public class ByteUtils {

	public static byte[] inputStreamToByte(InputStream is) {
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bytestream.write(buffer, 0, len);
			}
			bytestream.close();
			is.close();
			return bytestream.toByteArray();
		} catch (Exception e) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ignored) {
			}
			// Any read failure returns null rather than the bytes read so far, so callers must
			// check for null.
			return null;
		}
	}
}
