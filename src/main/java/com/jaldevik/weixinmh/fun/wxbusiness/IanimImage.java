package com.jaldevik.weixinmh.fun.wxbusiness;

import android.graphics.drawable.Drawable;

/**
 * 下架后商品加入动画（外层传值入内层）
 */
public interface IanimImage {
	/**
	 * @param drawable 要加动画的图片
	 * @param location 位置
	 */
	public void setOutShopAnimImageView(Drawable drawable, int[] location);
}
