/*
 * Sets a ListView's height to the sum of all its row heights plus dividers, so the list shows
 * every row instead of scrolling on its own.
 */
package com.jaldevik.weixinmh.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度
 */
public class ListViewHeightUtil {

	/** 按全部条目的高度设置 ListView 高度（嵌在 ScrollView 中时用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is built and measured with no bounds; e.g. three 50 px rows add up to 150.
			item.measure(widthSpec, widthSpec);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Dividers fall only between rows: with 2 px dividers the example becomes 150 + 2 × 2 =
		// 154, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
