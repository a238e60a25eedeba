// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 饼图数据集(替身)。
 */
public class PieDataSet extends DataSet {

	private float mSelectionShift = 18f;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	/** 选中扇区外移的距离(dp)；这个替身不处理点选，只记下该值 */
	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}
}
