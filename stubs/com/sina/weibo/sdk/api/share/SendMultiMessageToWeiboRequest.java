// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest: one share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * 微博分享请求(替身)。
 */
public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
