/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters, or "" for
 * null or on failure.
 */
package com.jaldevik.weixinmh.common.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5Util {

	/** 接口签名、文件名用的 MD5 */
	public static String MD5(String text) {
		return getMD5Str(text);
	}

	/** UTF-8 字节的 MD5，小写十六进制；text 为 null 时返回 "" */
	public static String getMD5Str(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes positive and %02x pads to two digits,
				// e.g. -1 → "ff" and 10 → "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
