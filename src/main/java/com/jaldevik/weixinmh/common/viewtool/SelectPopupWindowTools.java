/*
 * Adds nothing to SelectBottomPopupTools. rootId is passed through as the area whose top bounds
 * the tap-to-close region.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.app.Activity;

/**
 * 选择弹出框（从底部弹出的菜单），同SelectBottomPopupTools
 */
public class SelectPopupWindowTools extends SelectBottomPopupTools {

	public SelectPopupWindowTools(Activity activity, IPopupWindowTools iPopupWindowTools, int layoutId,
			int rootId) {
		super(activity, iPopupWindowTools, layoutId, rootId);
	}
}
