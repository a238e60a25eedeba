/*
 * Keeps a pager's caption and dot row in step with the selected page. On each selection it shows
 * that item's name and moves the highlight from the last highlighted dot to the new one. The list,
 * caption and dots can each be replaced through setters.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.model.ArticleItem;

import java.util.List;

public class OperaTionChangeListener implements ViewPager.OnPageChangeListener {

	private TextView titleView;

	private List itemList;

	private List dotViews;

	public OperaTionChangeListener(List itemList, TextView titleView,
			List dotViews) {
		this.itemList = itemList;
		this.titleView = titleView;
		this.dotViews = dotViews;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public void setItemList(List itemList) {
		this.itemList = itemList;
	}

	public void setDotViews(List dotViews) {
		this.dotViews = dotViews;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Index of the dot now highlighted. It starts at 0, so dot 0 is assumed highlighted before any
	 * selection.
	 */
	private int currentPage = 0;

	@Override
	public void onPageSelected(int pos) {
		// 选中position
		if (itemList != null && !itemList.isEmpty()) {
			titleView.setText(((ArticleItem) itemList.get(pos)).getName());
		}
		// pos must be a valid index in dotViews, e.g. selecting page 2 after page 0 greys dot 0,
		// greens dot 2 and stores 2.
		if (dotViews != null && !dotViews.isEmpty()) {
			View view = (View) dotViews.get(currentPage);
			view.setBackgroundResource(R.drawable.gray_round_corner);
			View viewPos = (View) dotViews.get(pos);
			viewPos.setBackgroundResource(R.drawable.green_round_corner);
			currentPage = pos;
		}
	}

}
