// Stand-in for the QQ open SDK's QQShare: the keys of a share-to-QQ Bundle.
package com.tencent.connect.share;

/**
 * 分享到 QQ 的参数名(替身)。
 */
public class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
}
