// Stand-in for MPAndroidChart's LineData: the lines of a line chart over shared x labels.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 折线图数据(替身)。
 */
public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
