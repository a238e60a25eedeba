/*
 * Callback with two refresh signals: a tab flag, and an operation flag with text.
 */
package com.jaldevik.weixinmh.fun.mian;

// 刷新内容信息回调接口
public interface IRefreshTab {
    void iRefreshTab(boolean isfresh);

    void iRefreshOperationl(boolean isfresh,String text);

}
