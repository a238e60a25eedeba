/*
 * GridView whose cells can be dragged into a new order. dispatchTouchEvent records every touch
 * point and, when longPressDrag is on, schedules startDrag after the long-press timeout unless the
 * finger moves past the slop or lifts. startDrag snapshots the cell and takes over the gesture.
 * From then on, onTouchEvent swaps the dragged position with the cell under the finger,
 * layoutChildren hides the dragged cell, and dispatchDraw paints the snapshot under the finger.
 * The on* hooks report to a DragGridBaseAdapter and can be overridden.
 */
package com.jaldevik.weixinmh.common.viewtool.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可长按拖动排序的GridView（高度随内容展开，放在ScrollView里用）。
 * 长按条目后拖动，经过其他条目时通过DragGridBaseAdapter.reorderItems交换位置。
 */
public class DragGridView extends GridView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint dragPaint = new Paint();
	private final int touchSlop;
	/** 长按后自动进入拖动 */
	protected boolean longPressDrag = true;
	/** 高度随内容展开 */
	protected boolean expandHeight = true;

	private float downX, downY;
	/**
	 * Latest touch point, set before every dispatch so startDrag, swapping and drawing all read
	 * the current finger position.
	 */
	private float touchX, touchY;
	/** 手指相对拖动条目左上角的偏移 */
	private float offsetX, offsetY;
	private int downPosition = INVALID_POSITION;
	/** 拖动中的条目当前位置，INVALID_POSITION表示没有拖动 */
	private int dragPosition = INVALID_POSITION;
	private boolean orderChanged;
	private Bitmap dragBitmap;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag(downPosition);
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expandHeight) {
			// An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid measure every row, so it
			// reports its full content height. The shift keeps the size within the bits a
			// MeasureSpec can hold.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 开始拖动position位置的条目（手指须按在控件上） */
	protected boolean startDrag(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		// Refuses a cell with no child view, meaning it is off screen, and a second drag while one
		// is running.
		if (child == null || dragPosition != INVALID_POSITION) {
			return false;
		}
		// A minimum of 1 px keeps createBitmap from rejecting a cell that has not been laid out.
		dragBitmap = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()),
				Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(dragBitmap));
		// Keeps the grab point: a touch at 130,250 on a cell whose top-left is 100,200 gives an
		// offset of 30,50, and the snapshot is drawn at the finger minus that offset.
		offsetX = touchX - child.getLeft();
		offsetY = touchY - child.getTop();
		dragPosition = position;
		orderChanged = false;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Ends the grid's own press/click handling of this gesture.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		onDragStart(position);
		invalidate();
		return true;
	}

	protected void onDragStart(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragGridBaseAdapter) {
			((DragGridBaseAdapter) adapter).setChageAddStatus();
			((DragGridBaseAdapter) adapter).setHideItem(position);
		}
	}

	protected void onItemsSwap(int from, int to) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragGridBaseAdapter) {
			((DragGridBaseAdapter) adapter).reorderItems(from, to);
			((DragGridBaseAdapter) adapter).setHideItem(to);
		}
	}

	protected void onDragEnd(boolean changed) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragGridBaseAdapter) {
			((DragGridBaseAdapter) adapter).setHideItem(INVALID_POSITION);
			if (changed) {
				((DragGridBaseAdapter) adapter).setChageItem();
			}
			((DragGridBaseAdapter) adapter).setChageAddEnd();
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The cell under the finger stays in place but is drawn only as the floating copy.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = getFirstVisiblePosition() + i;
			// Visibility is reset on every layout, so the hidden slot follows dragPosition after
			// each swap and shows again once the drag ends.
			child.setVisibility(dragPosition != INVALID_POSITION && position == dragPosition ? INVISIBLE : VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			downPosition = pointToPosition((int) touchX, (int) touchY);
			if (longPressDrag && downPosition != INVALID_POSITION) {
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement beyond the slop on either axis cancels the pending long press, so scrolling
			// never starts a drag.
			if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag runs, the grid claims every event, so children never see the moves.
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) touchX, (int) touchY);
			// A finger over a gap between cells gives INVALID_POSITION and changes nothing. Each
			// step swaps only with the cell now under the finger.
			if (position != INVALID_POSITION && position != dragPosition) {
				onItemsSwap(dragPosition, position);
				dragPosition = position;
				orderChanged = true;
				// Relayout reruns layoutChildren so the hidden slot moves to the new position.
				requestLayout();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared first so layoutChildren shows every cell again. onDragEnd is told whether
			// any swap happened.
			dragPosition = INVALID_POSITION;
			if (dragBitmap != null) {
				dragBitmap.recycle();
				dragBitmap = null;
			}
			onDragEnd(orderChanged);
			requestLayout();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragPosition != INVALID_POSITION && dragBitmap != null) {
			// Drawn after the children so the snapshot floats above them; dragPaint's alpha of 200
			// out of 255 makes it slightly see-through.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
