package com.jaldevik.weixinmh.fun.messagetool;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.fun.community.EmojiAddRelativeLayout;

/**
 * 聊天输入栏：表情面板（btn_face 打开），面板底部的“快捷回复”让宿主显示快捷回复条。
 * 向 handler 发送 what=2（显示快捷回复）和 what=3（收起键盘）
 */
public class MessageRelativeLayout extends EmojiAddRelativeLayout {
	/** 显示快捷回复 */
	public static final int MSG_SHOW_SPEEDY = 2;

	public MessageRelativeLayout(Context context) {
		super(context);
	}

	public MessageRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView speedy = new TextView(getContext());
		speedy.setText("快捷回复");
		speedy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		speedy.setGravity(Gravity.CENTER);
		speedy.setPadding(dp(12), dp(8), dp(12), dp(8));
		speedy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(MSG_SHOW_SPEEDY, 0);
			}
		});
		facePanel.addView(speedy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 收起表情面板 */
	public void setViewGone() {
		hideFaceView();
	}

	/** 聊天输入不向宿主报告文字长度 */
	@Override
	public void afterTextChanged(Editable s) {
	}
}
