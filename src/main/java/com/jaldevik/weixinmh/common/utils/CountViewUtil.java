/*
 * Measures a view with no size limits and returns its measured width and height in pixels.
 */
package com.jaldevik.weixinmh.common.utils;

import android.view.View;

/**
 * 计算控件尺寸
 */
public class CountViewUtil {

	/**
	 * 不限尺寸测量控件
	 *
	 * @return {宽, 高}（px）
	 */
	public static int[] countViewSize(View view) {
		// UNSPECIFIED with size 0 lets the view report its own desired size, ignoring any parent.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
