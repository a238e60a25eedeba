/*
 * Callback taking a position whose content should be refreshed.
 */
package com.jaldevik.weixinmh.fun.mian;

// 刷新内容信息回调接口
public interface IRefreshContent {
    void iRefreshContent(int position);
}
