/*
 * RelativeLayout that passes each size change after its first layout to OnResizeListener,
 * width-only changes included. The first layout, where oldh is 0, is skipped so only real resizes
 * such as the keyboard appearing are reported.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时回调的布局（用于判断软键盘弹出/收起）
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null && oldh != 0) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
