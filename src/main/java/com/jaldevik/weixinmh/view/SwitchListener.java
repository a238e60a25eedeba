/*
 * Callback a SwitchView calls with itself and its new on or off state.
 */
package com.jaldevik.weixinmh.view;

/**
 * 开关状态改变的回调
 */
public interface SwitchListener {
	void onCheckedChanged(SwitchView view, boolean checked);
}
