package com.jaldevik.weixinmh.common.tool.file;

import android.graphics.Bitmap;

import com.jaldevik.weixinmh.common.settingurl.SettingFile;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileTool {

	/**
	 * 把图片以 JPEG 保存到 SettingFile.imageFilePath 下
	 *
	 * @return 文件路径，失败（或 bitmap 为 null）返回 null
	 */
	public static String saveImageFile(Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName == null) {
			return null;
		}
		File dir = new File(SettingFile.imageFilePath);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
