/*
 * Callbacks that pass list scroll positions, tagged with a page position, and item visibility to a
 * holder.
 */
package com.jaldevik.weixinmh.fun.community;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void onListViewScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount, int pagePosition);

	void isScrollItemVis(boolean isVis);

	void scrollItemVis(int Msg);
}
