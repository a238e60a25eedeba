/*
 * Callback that ToolTipManager calls when the float view is tapped.
 */
package com.jaldevik.weixinmh.fun.tooltip;

public interface ITipData {
	public void showViewTipDialog();
}
