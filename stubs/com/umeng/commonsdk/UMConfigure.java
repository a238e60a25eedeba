// Stand-in for the Umeng common SDK: init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * 友盟初始化(替身)。
 */
public class UMConfigure {

	public static void init(Context context, int deviceType, String pushSecret) {
	}
}
