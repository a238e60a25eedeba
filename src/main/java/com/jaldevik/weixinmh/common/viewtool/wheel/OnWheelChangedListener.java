/*
 * Receives the wheel and its old and new current-item indexes on each change.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	void onChanged(LWheelView wheel, int oldValue, int newValue);
}
