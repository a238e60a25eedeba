/*
 * Reads the current resources' display metrics for the screen size in pixels and for dp
 * conversion.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** dp 换算成 px */
	public static int getDP(Context context, float dp) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 → 5 px.
		return (int) (dp * metrics(context).density + 0.5f);
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
