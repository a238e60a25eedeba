/*
 * Callback declaring one method that receives a selected page position.
 */
package com.jaldevik.weixinmh.fun.mian;

/**
 * 主程序页面
 *
 */
public interface IMainViewPager {
   void getPageSelected(int position);
}
