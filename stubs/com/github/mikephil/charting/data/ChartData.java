// Stand-in for MPAndroidChart's ChartData: the x labels, the data sets and how values are labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表数据(替身)。
 */
public abstract class ChartData<D extends DataSet> {

	private final List<String> mXVals;
	private final List<D> mDataSets;
	private ValueFormatter mValueFormatter;
	private float mValueTextSize = 9f;
	private int mValueTextColor = Color.BLACK;
	private boolean mDrawValues = true;
	private boolean mHighlightEnabled = true;

	public ChartData(List<String> xVals, List<D> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<D>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<D> getDataSets() {
		return mDataSets;
	}

	/** 数据点总数 */
	public int getYValCount() {
		int count = 0;
		for (D set : mDataSets) {
			count += set.getEntries().size();
		}
		return count;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	/** 没有设时为 null */
	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}

	/** 数值文字大小(dp) */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	/** 这个替身不处理点选高亮，只记下该值 */
	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}
}
