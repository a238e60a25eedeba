// Stand-in for MPAndroidChart's ViewPortHandler: the chart's size and the area its data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * 图表尺寸与内容区域(替身)。
 */
public class ViewPortHandler {

	private final RectF mContentRect = new RectF();
	private float mChartWidth;
	private float mChartHeight;

	public void setChartDimens(float width, float height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	/** 内容区域 = 图表去掉四边的偏移 */
	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
	}

	public RectF getContentRect() {
		return mContentRect;
	}
}
