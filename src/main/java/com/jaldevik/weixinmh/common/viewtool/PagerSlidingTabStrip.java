/*
 * Horizontal tab strip bound to a ViewPager. setViewPager adds a page-change listener and builds
 * one TextView per page inside a single horizontal LinearLayout. The listener stores the current
 * page and its scroll fraction. onDraw uses them to slide the indicator between neighbouring tabs,
 * and the listener also scrolls the strip so the moving tab stays about a third in from the left.
 * The colour setters only repaint, except setTextColor, which recolours the tab views.
 */
package com.jaldevik.weixinmh.common.viewtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签导航条：标签取自适配器的getPageTitle，点击标签翻页，
 * 指示线跟随翻页滑动；底部有通栏细线，标签之间有分割线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Page index and its 0-to-1 fraction toward the next page, as last reported by the pager.
	 * onDraw reads both.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int textColor = 0xFF666666;
	private int indicatorColor = 0xFF666666;
	private int dividerColor = 0x1A000000;
	private int underlineColor = 0x1A000000;
	private boolean shouldExpand;
	/**
	 * Screen density, used to turn dp paddings and line sizes into pixels.
	 */
	private final float density;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs share the full width. setWillNotDraw(false) is needed
		// because the strip paints its lines in onDraw.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		density = context.getResources().getDisplayMetrics().density;
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// With tab left 300, tab width 200, offset 0.5 and strip width 900, this
					// scrolls to 300 + 100 - 300 = 100.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentPositionOffset = 0;
				invalidate();
			}
		});
		// Tabs come from the adapter present at this moment. An adapter set on the pager later is
		// not picked up.
		notifyDataSetChanged();
	}

	/** 按适配器重建标签 */
	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) (20 * density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(textColor);
			tab.setPadding(pad, 0, pad, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Syncs the indicator to the pager's current page, since the listener updates only on
		// scroll or selection.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// Only tabs that already exist are recoloured here. Tabs built later take the stored
		// colour.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	/** true：标签平分宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Before setViewPager there are no tabs to rebuild; the flag takes effect when the tabs
		// are first built.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(underlineColor);
		// The 2 dp underline spans the whole tab row and is drawn even when there are no tabs.
		canvas.drawRect(0, height - 2 * density, tabsContainer.getWidth(), height, paint);
		if (count == 0) {
			return;
		}
		// Clamping covers a currentPosition left over from a larger tab count.
		View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentPositionOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Both edges move toward the next tab: with left 0, right 100, the next tab at 100 to
			// 250 and offset 0.5, the bar spans 50 to 175.
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - 3 * density, right, height, paint);
		paint.setColor(dividerColor);
		paint.setStrokeWidth(density);
		for (int i = 0; i < count - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			// Dividers sit on each tab's right edge except the last, inset 12 dp from top and
			// bottom.
			canvas.drawLine(t.getRight(), 12 * density, t.getRight(), height - 12 * density, paint);
		}
	}
}
