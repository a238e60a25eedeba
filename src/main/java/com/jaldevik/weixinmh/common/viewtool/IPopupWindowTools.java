/*
 * Receives a popup's inflated layout so the caller can bind views before it is shown.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.view.View;

/**
 * 弹出框回调：弹出框布局加载后交给调用者绑定控件
 */
public interface IPopupWindowTools {
	void popupWindowResult(View popupView);
}
