/*
 * Activity-typed entry point that delegates straight to ImageUtils.parsePicturePath, with the same
 * results and null cases.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * 图片路径
 */
public class ImageUtil {

	/** 图片 Uri 的绝对路径（同 ImageUtils.parsePicturePath） */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		return ImageUtils.parsePicturePath(activity, uri);
	}
}
