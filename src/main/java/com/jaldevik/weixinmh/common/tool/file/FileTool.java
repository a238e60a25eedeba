package com.jaldevik.weixinmh.common.tool.file;

import android.graphics.Bitmap;

import com.jaldevik.weixinmh.common.settingurl.SettingFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		try {
			return writeJpeg(bitmap, new File(dir, fileName), 100);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把图片以 JPEG（quality 0-100）写入 file（关闭时的失败不计）
	 *
	 * @return 文件的完整路径
	 */
	public static String writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		return file.getAbsolutePath();
	}

	/** 把 in 余下的字节全部写到 out（两者都不关闭） */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
