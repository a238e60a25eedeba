/*
 * ScrollView that reports height changes to a listener; this is how the keyboard opening or
 * closing shows up when the window resizes. A change of width alone is not reported.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听软键盘弹出/收起的ScrollView（高度变化时回调）
 */
public class LoginScrollView extends ScrollView {

	private KeyboardIsShowListener isShowListener;

	public LoginScrollView(Context context) {
		super(context);
	}

	public LoginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsShowListener(KeyboardIsShowListener isShowListener) {
		this.isShowListener = isShowListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) is no keyboard change.
		if (isShowListener != null && oldh != 0 && h != oldh) {
			// For example, shrinking from 1600 to 900 px arrives as h 900 and oldh 1600. With no
			// listener set, resizes are ignored.
			isShowListener.onKeyboardIsShowListener(h, oldh);
		}
	}

	/**
	 * 软键盘显示状态监听：h 为新高度，oldh 为原高度；oldh - h &gt; 0 表示键盘弹出
	 */
	public interface KeyboardIsShowListener {
		void onKeyboardIsShowListener(int h, int oldh);
	}
}
