/*
 * Callback that receives the result once an image upload finishes.
 */
package com.jaldevik.weixinmh.common.inter;

/**
 * 图片上传结束的回调
 */
public interface ILoadImageClose {
	void imageCloase(Object result);
}
