// Stand-in for MPAndroidChart's YAxis: how many value labels the axis shows.
package com.github.mikephil.charting.components;

/**
 * Y 轴(替身)。
 */
public class YAxis extends ComponentBase {

	private int mLabelCount = 6;

	public void setLabelCount(int count, boolean force) {
		mLabelCount = Math.max(2, Math.min(25, count));
	}

	public int getLabelCount() {
		return mLabelCount;
	}
}
