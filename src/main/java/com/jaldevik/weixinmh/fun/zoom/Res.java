/*
 * Keeps the application context given to init; getContext returns null until init runs.
 */
package com.jaldevik.weixinmh.fun.zoom;

import android.content.Context;

/**
 * 选图功能使用的上下文（图片的保存位置由它得出）
 */
public class Res {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
