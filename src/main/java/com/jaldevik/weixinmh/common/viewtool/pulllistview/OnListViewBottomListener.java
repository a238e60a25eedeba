/*
 * Polled by MMPullDownView during an upward drag, only when bottom spring-back is on.
 */
package com.jaldevik.weixinmh.common.viewtool.pulllistview;

/**
 * 询问列表是否已滚到底部
 */
public interface OnListViewBottomListener {
	boolean getIsListViewToBottom();
}
