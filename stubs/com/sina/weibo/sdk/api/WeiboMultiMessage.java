// Stand-in for the Weibo SDK's WeiboMultiMessage: what a Weibo share carries (text only here).
package com.sina.weibo.sdk.api;

/**
 * 微博分享消息(替身)。
 */
public class WeiboMultiMessage {
	public TextObject textObject;
}
