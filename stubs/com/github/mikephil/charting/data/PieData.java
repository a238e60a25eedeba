// Stand-in for MPAndroidChart's PieData: one pie data set with a label per slice.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * 饼图数据(替身)。
 */
public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}
}
