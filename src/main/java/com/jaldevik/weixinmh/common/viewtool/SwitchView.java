/*
 * Toggle drawn entirely on the canvas as a rounded green or grey track with a white thumb.
 * onTouchEvent tracks the finger, and onDraw passes the dragging flag and finger x to the static
 * drawIn. Only user gestures call onSwitchChanged; setChecked repaints without notifying. sizeFor
 * and drawIn are package-level so CheckSwitchButton draws the same shape.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 自定义开关控件：点击切换，或拖动滑块，松手时滑块过中点则打开；状态改变时回调OnChangedListener
 */
public class SwitchView extends View {

	static final int COLOR_ON = 0xFF4CD964;
	static final int COLOR_OFF = 0xFFE5E5E5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Committed state. While dragging, the drawing follows thumbX instead, and this value changes
	 * only on ACTION_UP.
	 */
	private boolean checked;
	/** 是否正在拖动滑块 */
	private boolean dragging;
	/** 拖动时手指的x坐标 */
	private float thumbX;
	/**
	 * Finger x at ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
	 */
	private float downX;
	private final int touchSlop;
	private OnChangedListener onChangedListener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}

	/** 设置状态（不回调监听） */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	/** 状态被用户改变时调用 */
	protected void onSwitchChanged(boolean checked) {
		if (onChangedListener != null) {
			onChangedListener.OnChanged(this, checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(sizeFor(this, 52, widthMeasureSpec), sizeFor(this, 32, heightMeasureSpec));
	}

	/** 默认 dp 大小按 measureSpec 取舍后的像素值（CheckSwitchButton 也用） */
	static int sizeFor(View view, int dp, int measureSpec) {
		// resolveSize takes the default unless the spec limits it: at density 3, 52 dp is 156 px,
		// cut to 120 under an AT_MOST spec of 120, and replaced outright under EXACTLY.
		return resolveSize((int) (dp * view.getResources().getDisplayMetrics().density), measureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawIn(this, canvas, paint, rect, dragging, thumbX, checked);
	}

	/**
	 * 在 view 的内边距内画开关（CheckSwitchButton 也用）：拖动时滑块以手指的 x（thumbX）为中心，
	 * 否则按 checked 停在一端
	 */
	static void drawIn(View view, Canvas canvas, Paint paint, RectF rect, boolean dragging, float thumbX,
			boolean checked) {
		int w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		canvas.save();
		canvas.translate(view.getPaddingLeft(), view.getPaddingTop());
		float thumbLeft;
		boolean onTrack;
		if (dragging) {
			// While dragging, the thumb is centred under the finger and the track colour follows
			// the half it is in.
			thumbLeft = thumbX - view.getPaddingLeft() - h / 2f;
			onTrack = thumbX - view.getPaddingLeft() >= w / 2f;
		} else {
			// At rest the thumb's left edge is 0 when off and w - h when on, for example 96 in a
			// 156 by 60 content area.
			thumbLeft = checked ? w - h : 0;
			onTrack = checked;
		}
		drawSwitch(canvas, paint, rect, w, h, thumbLeft, onTrack);
		canvas.restore();
	}

	/** 画开关：圆角轨道加圆形滑块，thumbLeft会被限制在轨道内 */
	private static void drawSwitch(Canvas canvas, Paint paint, RectF rect, float w, float h, float thumbLeft,
			boolean on) {
		float r = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(on ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// Clamping keeps a thumb dragged past either end inside the track.
		thumbLeft = Math.max(0, Math.min(thumbLeft, w - h));
		// Inset of h/16, at least 1 px; 6 px when h is 96.
		float inset = Math.max(1, h / 16f);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbLeft + r, r, r - inset, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0x22000000);
		canvas.drawCircle(thumbLeft + r, r, r - inset, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture while the thumb is
				// dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			dragging = true;
			downX = event.getX();
			thumbX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			boolean newState;
			if (Math.abs(event.getX() - downX) < touchSlop) {
				newState = !checked;
			} else {
				// For a drag, the release point against the midpoint decides: with width 156 and
				// no padding, releasing at x 80 turns it on and at 70 turns it off.
				newState = event.getX() - getPaddingLeft() >= (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
			}
			// The callback fires only on a real change, so dragging an on switch and releasing it
			// on the right half reports nothing.
			if (newState != checked) {
				checked = newState;
				onSwitchChanged(checked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps back to the committed state with no change.
			dragging = false;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public interface OnChangedListener {
		void OnChanged(SwitchView v, boolean checked);
	}
}
