// Stand-in for MPAndroidChart's XAxis: where the x labels go and how many are skipped between two
// drawn ones.
package com.github.mikephil.charting.components;

/**
 * X 轴(替身)。
 */
public class XAxis extends ComponentBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private int mLabelsToSkip;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	public void setLabelsToSkip(int count) {
		mLabelsToSkip = Math.max(0, count);
	}

	public int getLabelsToSkip() {
		return mLabelsToSkip;
	}
}
