/*
 * Draws a vertical picker whose middle row is the current item, with the rows around it fading,
 * and moves it by touch. Dragging shifts a pixel offset, and scrollBy turns the offset into a
 * change of current item each time it passes half a row, wrapping on a cyclic wheel and clamping
 * at the ends otherwise. On release a tap selects the touched row, a fast swipe starts a Scroller
 * fling, and anything else animates the leftover offset back to zero. computeScroll feeds every
 * scroller step through scrollBy, and subclasses hear of item changes through onItemChanged.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择，松手后对齐到最近一项；中间一项为当前项，
 * 可设置单位文字（setSettingText）、是否循环、可见行数和文字颜色效果
 */
public class WheelView extends View {

	private static final int COLOR_DARK = 0xFF333333;
	private static final int COLOR_LIGHT = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/** 文字大小(sp) */
	private int textSize = 20;
	/** true：离中间越远文字越淡 */
	private boolean textColorFlag = true;
	/** 中间几行用深色显示 */
	private int chageItemColor = 1;
	/** 单位文字，显示在当前项右侧 */
	private String settingText;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 拖动偏移（像素），向下为正 */
	private float scrollOffset;
	private float lastY;
	private float downY;
	private boolean moved;
	private final Scroller scroller;
	/**
	 * Scroller position already applied: computeScroll passes only the difference from it to
	 * scrollBy, so it is reset to 0 whenever a new scroller run starts at 0.
	 */
	private int lastScrollerY;
	/** 正在惯性滑动 */
	private boolean flinging;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = getCount();
		if (count > 0 && (currentItem < 0 || currentItem >= count)) {
			// Assigned directly, so onItemChanged is not called; e.g. a stored -1 with five items
			// becomes 4 on a cyclic wheel and 0 otherwise.
			currentItem = cyclic ? ((currentItem % count) + count) % count : Math.max(0, Math.min(currentItem, count - 1));
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = Math.max(1, visibleItems);
		requestLayout();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
	}

	public void setTextColorFlag(boolean textColorFlag) {
		this.textColorFlag = textColorFlag;
		invalidate();
	}

	public void setChageItemColor(int chageItemColor) {
		this.chageItemColor = chageItemColor;
		invalidate();
	}

	public void setSettingText(String settingText) {
		this.settingText = settingText;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项（循环时越界会回绕，否则限制在范围内）；没有适配器时先记下 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count > 0) {
			// Same wrap as drawing uses: with 5 items, 7 becomes 2 on a cyclic wheel and 4
			// otherwise.
			index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		// Stops any fling or snap first so computeScroll cannot move the wheel off the new item.
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			onItemChanged(old, index);
		}
	}

	/** 当前项改变时调用 */
	protected void onItemChanged(int oldValue, int newValue) {
	}

	protected float getTextSizePx() {
		// An adapter size above 0 overrides the wheel's own; both are sp and are converted with
		// the display's scale.
		int sp = adapter != null && adapter.textSize > 0 ? adapter.textSize : textSize;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight() {
		// Row height is 2.2 times the text size, e.g. 88 px for 40 px text.
		return getTextSizePx() * 2.2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(getTextSizePx());
		float textWidth = 0;
		for (int i = 0; i < getCount(); i++) {
			String text = adapter.getItemText(i);
			if (text != null) {
				textWidth = Math.max(textWidth, paint.measureText(text));
			}
		}
		if (settingText != null) {
			// The unit text is counted twice, leaving the same room on both sides of the centred
			// item text.
			textWidth += paint.measureText(settingText) * 2;
		}
		int w = (int) (textWidth + getTextSizePx() * 2) + getPaddingLeft() + getPaddingRight();
		int h = (int) (getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		paint.setTextSize(getTextSizePx());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(adapter == null || adapter.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		// Selection band around the current item.
		paint.setColor(COLOR_LINE);
		paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(),
				centerY - itemHeight / 2, paint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(),
				centerY + itemHeight / 2, paint);
		int count = getCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra row on each side covers rows sliding in while the offset is non-zero: 5
		// visible rows draws offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float rows = Math.abs(y - centerY) / itemHeight;
			// Only the centre row is dark when chageItemColor is 1; with 3, rows up to 1.5 rows
			// from centre are dark.
			paint.setColor(rows <= (chageItemColor - 1) / 2f + 0.5f ? COLOR_DARK : COLOR_LIGHT);
			if (textColorFlag) {
				// With 5 visible rows, a row 2 rows away gets alpha 255 * (1 - 2 / 3.5) = 109, and
				// never less than 15 percent.
				paint.setAlpha((int) (255 * Math.max(0.15f, 1 - rows / (visibleItems / 2f + 1))));
			}
			canvas.drawText(adapter.getItemText(index), centerX, y + baseline, paint);
		}
		if (settingText != null) {
			paint.setColor(COLOR_DARK);
			paint.setTextAlign(Paint.Align.LEFT);
			String text = adapter.getItemText(currentItem);
			float textWidth = text == null ? 0 : paint.measureText(text);
			canvas.drawText(settingText, centerX + textWidth / 2 + getTextSizePx() / 3, centerY + baseline, paint);
		}
	}

	/** 移动dy像素，超过半行时切换当前项；到了非循环滚轮的两端返回false */
	private boolean scrollBy(float dy) {
		int count = getCount();
		if (count == 0) {
			return false;
		}
		float itemHeight = getItemHeight();
		scrollOffset += dy;
		// Rounding changes the item once the offset passes half a row: with 44 px rows, an offset
		// of 25 moves to the previous item and leaves -19.
		int steps = Math.round(scrollOffset / itemHeight);
		if (steps != 0) {
			int target = currentItem - steps;
			if (cyclic) {
				target = ((target % count) + count) % count;
				scrollOffset -= steps * itemHeight;
			} else {
				target = Math.max(0, Math.min(target, count - 1));
				// Only the steps actually taken are removed, so offset past an end stays and is
				// clamped below.
				scrollOffset -= (currentItem - target) * itemHeight;
			}
			changeItem(target);
		}
		// A non-cyclic wheel shows at most half a row of overscroll at either end; false tells
		// computeScroll to stop a fling.
		if (!cyclic) {
			float limit = itemHeight / 2;
			if (currentItem == 0 && scrollOffset > limit) {
				scrollOffset = limit;
				return false;
			} else if (currentItem == count - 1 && scrollOffset < -limit) {
				scrollOffset = -limit;
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			flinging = false;
			lastY = downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				// lastY is not updated before the slop is passed, so the first step includes the
				// whole distance from the down point.
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vy = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
				// A tap on a row above or below the centre selects that row.
				float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
				// E.g. a tap 100 px below centre with 88 px rows rounds to 1, the next item;
				// setCurrentItem then wraps or clamps it.
				int rows = Math.round((event.getY() - centerY) / getItemHeight());
				if (rows != 0) {
					setCurrentItem(currentItem + rows);
				}
				// Also animates back any offset left by an animation cut short on the down event.
				justify();
			} else if (Math.abs(vy) > minFling) {
				lastScrollerY = 0;
				flinging = true;
				// Scroller positions start at 0 and the limits are effectively unbounded; the
				// wheel's own ends are enforced in computeScroll through scrollBy.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** 对齐到当前项 */
	private void justify() {
		flinging = false;
		if (scrollOffset == 0) {
			invalidate();
			return;
		}
		lastScrollerY = 0;
		// The cast truncates, e.g. an offset of 12.6 animates by -12; the leftover 0.6 is cleared
		// in computeScroll when the snap finishes.
		scroller.startScroll(0, 0, 0, (int) -scrollOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (!scrollBy(y - lastScrollerY) && flinging) {
				// A non-cyclic wheel reached its end: stop the fling.
				scroller.forceFinished(true);
			}
			lastScrollerY = y;
			if (!flinging && scroller.isFinished()) {
				scrollOffset = 0;
			}
			invalidate();
		} else if (flinging) {
			justify();
		}
	}
}
