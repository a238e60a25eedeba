// Stand-in for the Weibo SDK's TextObject: the text of a Weibo share.
package com.sina.weibo.sdk.api;

/**
 * 微博分享的文字(替身)。
 */
public class TextObject {
	public String text;
}
