/*
 * Builds a loading dialog entirely in code: a rounded, translucent dark panel holding a spinner
 * above a white message line, in a window with no title and a transparent background. The message
 * is set in the constructor and can later be replaced from a string resource. A null or empty
 * message hides the text line, so only the spinner shows. Touching outside the panel does not
 * dismiss the dialog.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字，点击外部不关闭
 */
public class LoadingDialog extends Dialog {

	private TextView tv_message;

	public LoadingDialog(Context context) {
		this(context, null);
	}

	public LoadingDialog(Context context, String message) {
		super(context);
		// Must run before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sizes are given in dp and multiplied by density, e.g. density 2 gives 40 px padding and
		// a 240 px minimum width.
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.setMinimumWidth((int) (120 * density));
		GradientDrawable bg = new GradientDrawable();
		// ARGB 0xCC000000 is black at about 80% opacity.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setTextColor(Color.WHITE);
		tv_message.setTextSize(14);
		tv_message.setPadding(0, pad / 2, 0, 0);
		layout.addView(tv_message);
		setContentView(layout);
		if (getWindow() != null) {
			// Clears the default dialog frame so that only the rounded panel is visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCanceledOnTouchOutside(false);
		setText(message);
	}

	private void setText(CharSequence message) {
		tv_message.setText(message);
		// GONE rather than INVISIBLE, so an empty message takes no space and the panel shrinks to
		// the spinner.
		tv_message.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** 修改提示文字 */
	public void setText(int resId) {
		setText(getContext().getString(resId));
	}
}
