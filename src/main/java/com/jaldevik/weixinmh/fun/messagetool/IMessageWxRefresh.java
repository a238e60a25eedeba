package com.jaldevik.weixinmh.fun.messagetool;

/**
 * 微信验证完成后刷新消息列表的回调
 */
public interface IMessageWxRefresh {
	/**
	 * @param refreshRed 是否同时刷新未读红点
	 */
	void refreshMessage(boolean refreshRed);
}
