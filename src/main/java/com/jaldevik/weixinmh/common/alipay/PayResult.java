/*
 * Splits a raw payment result on semicolons and keeps the text between "key={" and the last "}" of
 * each part in three fields, which stay null when their part is missing.
 */
package com.jaldevik.weixinmh.common.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// The last brace is used, so "memo={a}b}" yields "a}b"; a part with no closing brace
		// yields an empty string.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	/** 结果码，9000 为支付成功，8000 为确认中 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
