/*
 * Full-width, focusable PopupWindow built around a caller's layout. The callback binds the
 * inflated views before they become the content, and the transparent background lets outside
 * touches dismiss it.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出框：加载布局后回调popupWindowResult，点击内容区(areaId)以上的部分关闭
 */
public class SelectBottomPopupTools extends PopupWindow {

	public SelectBottomPopupTools(Activity activity, IPopupWindowTools iPopupWindowTools, int layoutId,
			int areaId) {
		super(activity);
		final View view = LayoutInflater.from(activity).inflate(layoutId, null);
		iPopupWindowTools.popupWindowResult(view);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final View area = view.findViewById(areaId);
		// Without a separate area view no touch listener is set. Otherwise the root consumes all
		// its touches and closes only on a release above the area's top, for example at y 40 when
		// the area's top is 300.
		if (area != null && area != view) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < area.getTop()) {
						dismiss();
					}
					return true;
				}
			});
		}
	}
}
