package com.jaldevik.weixinmh.common.tool.imagetools;

import android.graphics.Bitmap;

/**
 * 网络图片下载结果回调
 */
public interface IHttpImage {

	/** 下载的图片，失败为 null（主线程） */
	public void result(Bitmap bitmap);
}
