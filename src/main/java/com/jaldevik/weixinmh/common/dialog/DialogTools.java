/*
 * Inflates a given layout into a centered, themed dialog sized to 85% of the display width. The
 * view is first handed to an IDialog callback so the caller can find child views and attach
 * listeners. The callback runs inside the constructor, before the dialog can be shown.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogTools extends Dialog{
	
	private IDialog iDialog;
	private LayoutInflater layoutInfalter;
	private int layoutId;

	public DialogTools(Context context, int theme,IDialog iDialog,int layoutId) {
		super(context, theme);
		this.iDialog = iDialog;
		this.layoutId = layoutId;
		layoutInfalter = LayoutInflater.from(context);
		View view = layoutInfalter.inflate(this.layoutId, null);
		// This runs before setContentView, so lookups must go through the passed view; the
		// dialog's own findViewById would not yet find these children.
		this.iDialog.resultDialogView(view);
		setContentView(view);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * 0.85);
		dialogWindow.setAttributes(lp);
	}

}
