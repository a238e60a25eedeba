/*
 * Validates text input: isNull treats blank text and the literal "null" as empty, and the email
 * and phone checks reject those before trimming and matching their patterns.
 */
package com.jaldevik.weixinmh.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：空值、邮箱、手机号
 */
public class PhoneUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/**
	 * Eleven digits starting with 1, e.g. "12345678901" matches; inner spaces or a leading + fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** null、空串、全空白或 "null" 视为空 */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
	}

	public static boolean isEmail(String email) {
		return !isNull(email) && EMAIL.matcher(email.trim()).matches();
	}

	/** 11 位、以 1 开头的手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		return !isNull(phone) && MOBILE.matcher(phone.trim()).matches();
	}
}
