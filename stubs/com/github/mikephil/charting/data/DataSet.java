// Stand-in for MPAndroidChart's DataSet: a labelled list of entries and the colours they are drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集(替身)。
 */
public abstract class DataSet {

	private final List<Entry> mEntries;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();

	public DataSet(List<Entry> entries, String label) {
		mEntries = entries == null ? new ArrayList<Entry>() : entries;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** 第 index 个颜色，颜色不够时循环使用 */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}
}
