// Stand-in for MPAndroidChart's LineDataSet: one line, with its point circles and dashing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * 折线数据集(替身)。
 */
public class LineDataSet extends DataSet {

	private int mCircleColor = Color.rgb(140, 234, 255);
	private boolean mDrawCircleHole = true;
	private float[] mDash;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}

	/** 虚线：线段长、间隔(dp)与相位 */
	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		mDash = new float[] { lineLength, spaceLength, phase };
	}

	/** 没有设虚线时为 null */
	public float[] getDash() {
		return mDash;
	}
}
