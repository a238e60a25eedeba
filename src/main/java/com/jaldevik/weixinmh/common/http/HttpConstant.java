/*
 * Holds the request parameter names and fixed values that HttpUtil puts into its parameter maps,
 * and builds the signature value sent under the m key.
 */
package com.jaldevik.weixinmh.common.http;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.MD5Util;

public class HttpConstant {

	public static final String API_I = "i";
	public static final String API_M = "m";
	public static final String API_V = "v";
	public static final String API_OS = "os";
	public static final String API_FAKE = "fakeID";
	public static final String API_A = "a";
	public static final String API_T = "t";
	public static final String API_P = "p";
	public static final String API_CH = "ch";
	public static final String API_WID = "WID";
	public static final String API_SID = "SID";
	
	// 服务日志
	public static final String API_PARAM = "param";
	public static final String OS = "Android";
	public static final String AUNT_TYPE = "H";

	public static final String API_TIME = "time";

	/**
	 * Joins UserFakeID, the AppUtils.getImei value and Constants.code with hyphens, then returns
	 * MD5Util.getMD5Str of that text; a null part becomes the text null through string
	 * concatenation.
	 */
	public static String generateKay() {

		return MD5Util.getMD5Str(Constants.UserFakeID + "-"
				+ AppUtils.getImei(Constants.mContext) + "-" + Constants.code
		);
	}
}
