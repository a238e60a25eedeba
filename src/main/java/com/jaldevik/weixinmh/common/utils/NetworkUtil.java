/*
 * Reports connectivity from the active network; both public methods share activeInfo, which yields
 * null when there is no context, ConnectivityManager or active network.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 是否有可用网络 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = activeInfo(context);
		// A network that is present but not yet connected counts as offline.
		return info != null && info.isConnected();
	}

	/** 当前网络类型（ConnectivityManager.TYPE_*，1 为 WIFI），无网络为 -1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Returns the raw ConnectivityManager type, e.g. TYPE_WIFI or TYPE_MOBILE.
		return info.getType();
	}

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
