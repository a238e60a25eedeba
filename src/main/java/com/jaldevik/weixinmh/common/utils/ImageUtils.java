/*
 * Turns an image Uri into a local file path. parsePicturePath returns the path of non-content Uris
 * as is; for content Uris it first asks the provider for the media _data column, and when that
 * gives no existing file it copies the stream into the cache directory via copyToCache and returns
 * the copy's path.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由图片 Uri 得到文件路径
 */
public class ImageUtils {

	/**
	 * file:// 直接取路径；content:// 先查媒体库的 _data，查不到（如 FileProvider 的 Uri）时
	 * 把内容复制到缓存目录再返回其路径；失败返回 null
	 */
	public static String parsePicturePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any scheme other than file or content also returns its path component unchanged.
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = queryData(context, uri);
		// The _data path can be stale, so only a file that exists is returned.
		if (path != null && new File(path).exists()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String queryData(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// FileProvider 等没有 _data 列
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Each call writes a new pick_<millis>.jpg whatever the content type, and nothing in
			// this class deletes it.
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			FileTool.copy(in, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Close errors are ignored, so a completed copy still returns its path.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
