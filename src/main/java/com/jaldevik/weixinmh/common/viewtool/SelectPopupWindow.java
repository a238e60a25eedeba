/*
 * Builds its share menu in code, not from a layout: a full-screen dimmed root with a white panel
 * of three buttons at the bottom. The two share buttons carry the ids btn_share_friend and
 * btn_share_friends and share one click listener, so the caller tells them apart by view id. Those
 * two buttons do not dismiss the window; the cancel button and taps on the dim area do.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.R;

/**
 * 底部分享选择框：btn_share_friend（朋友圈）、btn_share_friends（微信好友）、取消；两个按钮的文字可替换
 */
public class SelectPopupWindow extends PopupWindow {

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, "分享到朋友圈", "发送给微信好友");
	}

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick, String text1, String text2) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		// Half-transparent black, alpha 0x80 of 0xFF.
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// A clickable panel consumes taps on its padding, so they never reach the root's dismiss
		// listener.
		panel.setClickable(true);
		int pad = (int) (10 * density);
		panel.setPadding(pad * 2, pad, pad * 2, pad);
		panel.addView(button(context, R.id.btn_share_friend, text1, itemsOnClick));
		panel.addView(button(context, R.id.btn_share_friends, text2, itemsOnClick));
		panel.addView(button(context, View.NO_ID, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Matching the parent's height lets the dim root cover the screen, so tap-to-close works
		// everywhere above the panel.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private static Button button(Activity context, int id, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
		button.setLayoutParams(lp);
		return button;
	}
}
