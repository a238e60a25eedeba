package com.jaldevik.weixinmh.common.tool.imagetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldevik.weixinmh.BaseApplication;

/**
 * 读取资源（使用应用的 Context）
 */
public class ResTool {

	/** 颜色资源的值 */
	@SuppressWarnings("deprecation")
	public static int getColorResource(int colorRes) {
		return context().getResources().getColor(colorRes);
	}

	/** 解码图片资源 */
	public static Bitmap getdecodeResource(int drawableRes) {
		return BitmapFactory.decodeResource(context().getResources(), drawableRes);
	}

	private static Context context() {
		return BaseApplication.getInstanse() != null ? BaseApplication.getInstanse() : BaseApplication.context;
	}
}
