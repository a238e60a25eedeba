/*
 * Shows at most one small popup at a time. showPopupWindow dismisses any earlier one, inflates the
 * layout, lets the callback bind it, then shows it focusable over the anchor. The transparent
 * background lets outside touches dismiss it.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 长按条目时在条目上弹出的小提示框
 */
public class PopupWindowTools {

	private Context context;
	private IPopupWindowTools iPopupWindowTools;
	private PopupWindow popupWindow;

	public PopupWindowTools(Context context, IPopupWindowTools iPopupWindowTools) {
		this.context = context;
		this.iPopupWindowTools = iPopupWindowTools;
	}

	/**
	 * 在anchor上弹出layoutId布局，横向偏移xOffset
	 */
	public void showPopupWindow(int layoutId, View anchor, int xOffset) {
		closePopupWindow();
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		iPopupWindowTools.popupWindowResult(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Measuring unconstrained gives the popup's natural height, which the offset below needs
		// before it is shown.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Centred vertically over the anchor row.
		int yOffset = -(anchor.getHeight() + view.getMeasuredHeight()) / 2;
		// For example, a 120 px anchor and a 60 px popup give yOffset -90. That moves the popup up
		// from below the anchor so it spans 30 to 90, centred on the anchor.
		popupWindow.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}
}
