/*
 * Polled by MMPullDownView once a downward drag passes the touch slop.
 */
package com.jaldevik.weixinmh.common.viewtool.pulllistview;

/**
 * 询问列表是否已滚到顶部
 */
public interface OnListViewTopListener {
	boolean getIsListViewToTop();
}
