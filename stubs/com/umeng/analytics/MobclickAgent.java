// Stand-in for the Umeng analytics SDK: page start/end reports go nowhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计(替身)。
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
