/*
 * Holds private static login flags and two storage key names; getLoginState always returns 0, and
 * none of the flags are read or written here.
 */
package com.jaldevik.weixinmh.common.utils;

/**
 * 用于判断登陆状态的工具类
 */
public class StateUtils {
	private static boolean isPhonePublicNumLogin;// 手机端是否登陆著
	private static boolean isPublicNumLogin;// true 公众号登陆,false 不是
	private static boolean isPhoneAuthorizeLogin;
	private static boolean isAuthorizeLogin;
	private static boolean isPhoneLogin;

	/**
	 * 登陆方式的存储key
	 */
	private static final String key_login_state = "loginState";
	public static final String FILE_STATE_INFO = "stateInfo";

	/**
	 * 始终返回0
	 *
	 * @return
	 */
	public static int getLoginState() {


		return 0;
	}
}
