/*
 * Saves a bitmap as a JPEG at quality 90 under SDPATH and returns its path, or null for a null
 * bitmap or a write error.
 */
package com.jaldevik.weixinmh.fun.zoom;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.File;
import java.io.IOException;

/**
 * 图片文件的保存
 */
public class FileUtils {
	/** 保存目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/weixinHelper/photo/";

	/**
	 * 以 JPEG 保存位图，返回文件路径；失败时返回 null
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return null;
		}
		File dir = new File(SDPATH);
		// When the directory cannot be created and Res has a context, the app cache directory is
		// used instead.
		if (!dir.exists() && !dir.mkdirs() && Res.getContext() != null) {
			dir = Res.getContext().getCacheDir();
		}
		try {
			return FileTool.writeJpeg(bm, new File(dir, picName + ".JPEG"), 90);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
