package com.jaldevik.weixinmh.common.tool.imagetools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码参数
 */
public class BitmapOptions {

	/** RGB_565 解码，省内存 */
	public static BitmapFactory.Options setBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return options;
	}
}
