/*
 * A ViewPager that lets a nested ViewPager take a horizontal swipe first.
 */
package com.jaldevik.weixinmh.common.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 允许内嵌ViewPager优先横向滑动的ViewPager
 */

public class CanScrollViewPager extends ViewPager {
	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CanScrollViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// When the touched child is another ViewPager that can still scroll against dx, returning
		// true keeps this pager from intercepting the drag.
		if (v != this && v instanceof ViewPager && ViewCompat.canScrollHorizontally(v, -dx)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
