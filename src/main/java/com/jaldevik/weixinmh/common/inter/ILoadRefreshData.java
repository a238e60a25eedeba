/*
 * Callbacks for refreshing the shop goods list, either fully or after items go on or off sale.
 */
package com.jaldevik.weixinmh.common.inter;

/**
 * 微小店商品列表刷新的回调
 */
public interface ILoadRefreshData {
	void iLoadRefreshData();

	/** isSell 是否上架/下架 */
	void iLoadRefreshSellOut(boolean isSell);
}
