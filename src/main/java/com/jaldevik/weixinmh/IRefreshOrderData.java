/*
 * Callback interface whose single method tells an order screen whether to refresh.
 */
package com.jaldevik.weixinmh;

/**
 * 订单发货后通知订单界面刷新
 */
public interface IRefreshOrderData {
	void iRefreshOrder(boolean isRefresh);
}
