// Stand-in for MPAndroidChart's Legend: whether and where the colour key of the data is drawn.
package com.github.mikephil.charting.components;

/**
 * 图例(替身)。
 */
public class Legend extends ComponentBase {

	public enum LegendPosition {
		RIGHT_OF_CHART, BELOW_CHART_LEFT
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}
}
