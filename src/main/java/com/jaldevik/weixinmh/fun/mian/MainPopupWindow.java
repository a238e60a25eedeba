/*
 * Shows a drop-down menu with info, setting and suggest rows, whose clicks all go to the one
 * listener passed in. The PopupWindow is created on the first show and reused after that. close
 * dismisses it only if it is showing.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;

/**
 * 主界面右上角点击显示的更多弹出框
 *
 */
public class MainPopupWindow {
	// 保存弹出框，关闭时使用
	private PopupWindow popupWindow;
	private View.OnClickListener ol;

	public MainPopupWindow(View.OnClickListener ol) {
		this.ol = ol;
	}

	@SuppressLint("InflateParams")
	public void showMorePopup(Context context, View parent, UserBean bean) {
		// With a null user nothing is shown.
		if (bean !=null) {
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			LinearLayout view = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.more_popup_layout, null);
			LinearLayout ll_more_info = (LinearLayout) view
					.findViewById(R.id.ll_more_popup_info);
			LinearLayout ll_more_setting = (LinearLayout) view
					.findViewById(R.id.ll_more_popup_setting);
			LinearLayout ll_more_suggest = (LinearLayout) view
					.findViewById(R.id.ll_more_popup_suggest);
			ll_more_info.setOnClickListener(ol);
			ll_more_setting.setOnClickListener(ol);
			ll_more_suggest.setOnClickListener(ol);
			int densityDpi = BaseApplication.getInstanse().getDensityDpi();
			// Width and content are set only when the window is first created. Density above 320
			// dpi gives 430 px, exactly 320 gives 300 px, and lower gives 230 px.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(context);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setContentView(view);
				if (densityDpi > 320) {
					popupWindow.setWidth(430);
				} else if (densityDpi == 320) {
					popupWindow.setWidth(300);
				} else {
					popupWindow.setWidth(230);
				}
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			int width = manager.getDefaultDisplay().getWidth();
			// Pushes the popup toward the right screen edge with a 10 px margin. Example: a 1080
			// px screen at 480 dpi gives 1080 - 430 - 10 = 640.
			int xoff = width - popupWindow.getWidth() - 10;
			popupWindow.showAsDropDown(parent, xoff, 0);
			popupWindow.update();
		}
	}

	/**
	 * 隐藏更多
	 */
	public void close() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
