/*
 * Shows a dialog from view_login_dialog_layout that has a content text and a second text that
 * dismisses the dialog when tapped. The layout is inflated in the constructor, so setTitleContent
 * can be called right after construction; despite its name, it sets the content text and not the
 * title.
 */
package com.jaldevik.weixinmh.fun.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class LoginPopDialog extends Dialog {
	private TextView view_business_txt;
	private Context context;
	private TextView view_login_dialog_layout_content;

	public LoginPopDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		intiView();
	}

	private void intiView() {
		View dialogChild = LayoutInflater.from(context).inflate(R.layout.view_login_dialog_layout, null);
		view_business_txt = (TextView) dialogChild.findViewById(R.id.view_login_dialog_layout);
		view_login_dialog_layout_content = (TextView) dialogChild.findViewById(R.id.view_login_dialog_layout_content);
		setContentView(dialogChild);
		view_business_txt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @Desc 设置内容
	 * 
	 * @param content
	 */
	public void setTitleContent(String content) {
		view_login_dialog_layout_content.setText(content);
	}

}
