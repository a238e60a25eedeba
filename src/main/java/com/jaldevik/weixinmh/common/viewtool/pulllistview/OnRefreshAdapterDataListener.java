/*
 * Run by MMPullDownView on the UI thread after its refresh delay.
 */
package com.jaldevik.weixinmh.common.viewtool.pulllistview;

/**
 * 下拉到顶部松手后加载更早的数据
 */
public interface OnRefreshAdapterDataListener {
	void refreshData();
}
