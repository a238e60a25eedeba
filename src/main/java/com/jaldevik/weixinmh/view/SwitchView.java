/*
 * Draws a toggle from three bitmaps loaded in init: an off or on background, chosen by which side
 * of the background's midpoint thumbX lies on, with a thumb drawn over it. onTouch updates thumbX,
 * dragging and checked, then invalidates, and onDraw reads them. On release the touch side sets
 * the state and the listener hears it, while setChecked skips the listener.
 */
package com.jaldevik.weixinmh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldevik.weixinmh.R;

/**
 * 自定义开关控件
 */
public class SwitchView extends View implements View.OnTouchListener {
	/** 关闭状态图片 */
	private Bitmap bitmapOff;
	/** 开启状态图片 */
	private Bitmap bitmapOn;
	/** sliding ball bitmap */
	private Bitmap thumb;
	/** Is the user dragging the slider */
	private boolean dragging = false;
	/** 滑动块 x 坐标 */
	private float thumbX;

	private float touchDownX;

	/**
	 * Switch state: ON or OFF
	 */
	private boolean checked = false;

	/**
	 * Called on every release with the resulting state, even when it is unchanged.
	 */
	private SwitchListener listener;

	public SwitchView(Context context) {
		super(context);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		bitmapOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.round_on);
		bitmapOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.round_off);
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.btn2);

		this.setOnTouchListener(this);
	}

	public void setListener(SwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * @param checked
	 *            if set false switch to OFF, else switch to ON
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			thumbX = bitmapOff.getWidth();
		} else {
			thumbX = 0;
		}
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// Integer division: on a 100-pixel background the on image shows once thumbX reaches 50.
		if (thumbX < bitmapOn.getWidth() / 2) {
			// 滑动块在状态关处
			canvas.drawBitmap(bitmapOff, matrix, paint);
		} else {
			// 滑动块在状态开处
			canvas.drawBitmap(bitmapOn, matrix, paint);
		}

		float left;
		// While dragging, the thumb centres on the finger: with background 100, thumb 40 and the
		// finger at 30, left is 10.
		if (dragging) {
			if (thumbX >= bitmapOn.getWidth()) {
				left = (bitmapOn.getWidth() - thumb.getWidth() / 2);
			} else {
				left = thumbX - thumb.getWidth() / 2;
			}
		} else {
			if (checked) {
				left = bitmapOn.getWidth() - thumb.getWidth();
			} else {
				left = 0;
			}
		}
		// Keeps the thumb inside the background, so a finger past the right edge (left 80 above)
		// gives 60.
		if (left < 0) {
			left = 0;
		} else if (left > bitmapOn.getWidth() - thumb.getWidth()) {
			left = bitmapOn.getWidth() - thumb.getWidth();
		}
		canvas.drawBitmap(thumb, left, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Presses beyond the off bitmap's width or height are not consumed and never start a
			// drag.
			if (event.getX() > bitmapOff.getWidth()
					|| event.getY() > bitmapOff.getHeight())
				return false;
			dragging = true;

			touchDownX = event.getX();
			thumbX = touchDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;

			// Uses the release position, not thumbX: lifting at 60 on a 100-wide background turns
			// it on.
			if (event.getX() >= bitmapOn.getWidth() / 2) {
				// 滑动块向右滑动超过中点则向右滑到底，否则向左滑至初始点
				checked = true;
				thumbX = (bitmapOn.getWidth() - thumb.getWidth());
			} else {
				checked = false;
				thumbX = 0;
			}
			if (listener != null) {
				listener.onCheckedChanged(this, checked);
			}
			break;
		// Cancel keeps checked and snaps the thumb back to its side without calling the listener.
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (checked) {
				thumbX = (bitmapOn.getWidth() - thumb.getWidth());
			} else {
				thumbX = 0;
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}
}
