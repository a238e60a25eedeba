// Stand-in for the QQ open SDK's Tencent: there is no QQ client here, so shareToQQ shares nothing
// and tells the listener (if any) that QQ is not there.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * QQ 开放平台入口(替身)。
 */
public class Tencent {

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ client not installed", "appId " + mAppId));
		}
	}
}
