/*
 * Callback WXBusinessActivity fires through BaseApplication before closing, when products changed.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

/**
 * 更新首页数据
 */
public interface IRefreshWebView {
    public void iRefreshWebView();
}
