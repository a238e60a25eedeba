// Stand-in for MPAndroidChart's Entry: one value at an x index.
package com.github.mikephil.charting.data;

/**
 * 数据点(替身)。
 */
public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
