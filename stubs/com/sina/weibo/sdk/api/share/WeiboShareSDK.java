// Stand-in for the Weibo SDK's WeiboShareSDK: there is no Weibo client here, so the API it makes
// registers nothing and shares nothing (both answer false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/**
 * 微博分享入口(替身)。
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				return false;
			}
		};
	}
}
