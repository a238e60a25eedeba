// Stand-in for MPAndroidChart's ComponentBase: a part of a chart (axis, legend) that can be hidden.
package com.github.mikephil.charting.components;

/**
 * 图表组件(替身)。
 */
public abstract class ComponentBase {

	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
