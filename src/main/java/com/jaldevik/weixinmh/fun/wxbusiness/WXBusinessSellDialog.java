/*
 * Dialog that shows a title and hands clicks on both of its buttons to a caller-supplied listener.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 微商销售中 下架 dialog
 */
public class WXBusinessSellDialog extends AlertDialog {
	private View.OnClickListener ol;
	private String title;
	private TextView dialog_business_title;

	/**
	 * With a listener supplied, the dialog can be dismissed with back.
	 */
	protected WXBusinessSellDialog(Context context, View.OnClickListener ol,
			String title) {
		super(context);
		setCancelable(true);
		this.ol = ol;
		this.title = title;
	}

	/**
	 * No listener is stored here, so both buttons get a null listener and the dialog cannot be
	 * cancelled.
	 */
	protected WXBusinessSellDialog(Context context, int theme, String title) {
		super(context, theme);
		setCancelable(false);
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_business_view);
		findViewById(R.id.dialg_business_view_qd).setOnClickListener(ol);
		findViewById(R.id.dialog_business_view_qx).setOnClickListener(ol);
		dialog_business_title = (TextView) findViewById(R.id.dialog_business_title);
		// The title is applied here, on first show, rather than in the constructor.
		dialog_business_title.setText(title);
	}
}
