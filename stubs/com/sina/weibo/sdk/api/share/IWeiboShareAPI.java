// Stand-in for the Weibo SDK's IWeiboShareAPI: the share entry (see WeiboShareSDK).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * 微博分享接口(替身)。
 */
public interface IWeiboShareAPI {

	/** 注册到微博客户端，成功返回 true */
	boolean registerApp();

	/** 发送分享请求，已交给微博客户端时返回 true */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
