/*
 * Centres a dialog's window and sets its width to 85% of the display width, for example 918 px on
 * a 1080 px screen. A dialog without a window is left unchanged.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置对话框宽度为屏幕宽度的85%
 */
public class DialogWidth {

	public static void setDialogWidth(Activity activity, Dialog dialog) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
		window.setAttributes(lp);
	}
}
