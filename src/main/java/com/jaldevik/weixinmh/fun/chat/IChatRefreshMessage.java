/*
 * Declares two no-argument callbacks: one refreshes a whole list, the other a single item.
 */
package com.jaldevik.weixinmh.fun.chat;

/**
 * @描述：用于刷新消息的接口
 */
public interface IChatRefreshMessage {

    public void isRefreshListView();


    public void isRefreshListViewOnItem();
}
