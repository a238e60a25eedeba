/*
 * Adds a reply target to the emoji input. setTextName puts "回复 " plus the name into the hint and
 * focuses the field. getChageEditText clears the text, restores the hint saved after inflation and
 * closes the emoji panel.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论回复输入框：带表情面板，可显示回复对象（发送按钮 edittext_add_send 由布局给出）
 */
public class EditTextEmojiAddRelativeLayout extends EmojiAddRelativeLayout {
	/** 布局里原来的提示 */
	private CharSequence defaultHint;

	public EditTextEmojiAddRelativeLayout(Context context) {
		super(context);
	}

	public EditTextEmojiAddRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextEmojiAddRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// editText is only found or created in the parent's onFinishInflate, so the hint is read
		// after the super call.
		defaultHint = editText.getHint();
	}

	/** 显示回复对象（如 "昵称:"），并把焦点给输入框 */
	public void setTextName(String name) {
		editText.setHint("回复 " + name);
		editText.requestFocus();
	}

	/** 清空输入、回复对象，收起表情面板 */
	public void getChageEditText() {
		editText.setText("");
		editText.setHint(defaultHint);
		hideFaceView();
	}
}
