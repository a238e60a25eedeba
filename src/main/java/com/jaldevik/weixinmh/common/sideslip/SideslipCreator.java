package com.jaldevik.weixinmh.common.sideslip;

/**
 * 侧滑菜单创建器：为每一行创建菜单项
 */
public interface SideslipCreator {
	void create(SideslipMenu menu);
}
