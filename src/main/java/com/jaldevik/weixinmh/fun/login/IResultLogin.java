/*
 * A single callback that reports parsed login data and whether the user is logged in.
 */
package com.jaldevik.weixinmh.fun.login;

public interface IResultLogin {

	public void dataParserSuccess(boolean isLogin);

}
