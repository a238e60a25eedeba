/*
 * Contract for a view that builds its UI, then receives an IBaseAdapter and an IBaseWXMHListener.
 */
package com.jaldevik.weixinmh.common.view;

import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;

public interface IBaseWXMHView {

    /**
     * 初始化界面
     */
    void initUI();

    /**
     * 设置Adapter适配器
     */
    void setAdapter(IBaseAdapter iBaseAdapter);

    /**
     * 设置监听器
     */
    void setListenr(IBaseWXMHListener iBaseWXMHListener);

}
