/*
 * SwitchView that takes over the change notification: user changes go to its own OnChanged
 * listener. Because onSwitchChanged does not call super, a listener set through the inherited
 * setOnChangedListener(OnChangedListener) is never called.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 检测开关（悬浮提示窗用），外观同SwitchView，监听接口为OnChanged
 */
public class SwitchOpenView extends SwitchView {

	private OnChanged onChanged;

	public SwitchOpenView(Context context) {
		super(context);
	}

	public SwitchOpenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangedListener(OnChanged onChanged) {
		this.onChanged = onChanged;
	}

	@Override
	protected void onSwitchChanged(boolean checked) {
		if (onChanged != null) {
			onChanged.OnChange(this, checked);
		}
	}

	public interface OnChanged {
		void OnChange(SwitchOpenView view, boolean checkState);
	}
}
