/*
 * Dialog shown when the user taps the QR image. It offers only the save row, because onCreate
 * hides the two share rows in its layout.
 */
package com.jaldevik.weixinmh.fun.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.R;

public class QrSaveCodeFile extends Dialog {			//保存二维码的对话框
	private View.OnClickListener clickListener;

	/**
	 * The listener is the activity's onClick, which dismisses this dialog and saves the image when
	 * the save row is tapped.
	 */
	public QrSaveCodeFile(Context context, View.OnClickListener itemsOnClick) {
		super(context, R.style.qr_dialog_background);
		this.clickListener = itemsOnClick;
		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up after setContentView; before it, findViewById would find
		// nothing.
		setContentView(R.layout.qrcode_popup_layout);

		LinearLayout mLayoutShareFriends = (LinearLayout) findViewById(R.id.qrcode_popup_friends);
		LinearLayout mLayoutShareFriend = (LinearLayout) findViewById(R.id.qrcode_popup_friend);
		LinearLayout mLayout_save_qrcode = (LinearLayout) findViewById(R.id.qrcode_popup_save);
		mLayout_save_qrcode.setOnClickListener(clickListener);
		mLayoutShareFriends.setVisibility(View.GONE);
		mLayoutShareFriend.setVisibility(View.GONE);
	}

}
