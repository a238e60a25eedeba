/*
 * Overlay view that the user can drag, with its window position held in params from
 * BaseApplication.getMywmParams(). onTouchEvent turns raw touch points into coordinates below the
 * status bar and records where inside the view the press landed. On each move it rewrites the
 * window's x and y so that point stays under the finger. A release near the press point goes to
 * the stored click listener.
 */
package com.jaldevik.weixinmh.fun.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.BaseApplication;

public class FloatView extends LinearLayout {

	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

	private float x;

	private float y;

	private float mTouchX;

	private float mTouchY;

	private OnClickListener mClickListener;

	private float mStartX;

	private float mStartY;

	public FloatView(Context context) {

		super(context);

		BaseApplication application = (BaseApplication) getContext()
				.getApplicationContext();
		// 设置LayoutParams(全局变量）相关参数
		windowManagerParams = BaseApplication.getMywmParams();// 得到mywmParams
	}

	// 重写onTouchEvent事件实现拖动
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获得相对屏幕左上角的坐标，即以屏幕左上角为原点
		Rect frame = new Rect();
		// The top of the visible frame is taken as the status bar height, so y is measured from
		// just below it.
		this.getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		// 根据不同的事件，执行不同的操作
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();

			mTouchY = event.getY();

			mStartX = x;

			mStartY = y;

			break;

		case MotionEvent.ACTION_MOVE:

			updateViewPosition();

			break;

		case MotionEvent.ACTION_UP:

			mTouchY = mTouchX = 0.0f;

			// A release less than 5 px from the press point on each axis counts as a tap.
			if (Math.abs(x - mStartX) < 5.0f && Math.abs(y - mStartY) < 5.0f) {

				if (mClickListener != null) {

					mClickListener.onClick(this);

				}

			} else if (Math.abs(x - mStartX) < 2.0f && Math.abs(y - mStartY) < 2.0f) {

			} else {

				updateViewPosition();

			}

			break;
		}

		// Every event is consumed, so the view receives the whole gesture.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {

		// This replaces the standard click handling: only onTouchEvent calls this listener, when
		// it detects a tap.
		mClickListener = l;

	}

	private void updateViewPosition() {

		// 更新浮动窗口位置参数

		if (BaseApplication.getInstanse().getDensityDpi() > 320) {
			windowManagerParams.width = 150;
			windowManagerParams.height = 150;
		} else {
			windowManagerParams.width = 100;
			windowManagerParams.height = 100;
		}
		// Subtracting the touch offset keeps the grabbed point under the finger. With the press at
		// (20,30) inside the view and the finger at (200,400), the window's corner goes to
		// (180,370).
		windowManagerParams.x = (int) (x - mTouchX);// 相对于屏幕左上角的x坐标值
		windowManagerParams.y = (int) (y - mTouchY);// 相对于屏幕左上角的y坐标值

		windowManager.updateViewLayout(this, windowManagerParams);// 刷新显示

	}

	/**
	 * ToolTipManager calls this after it moves the window itself, so the next tap test compares
	 * against the new position.
	 */
	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
