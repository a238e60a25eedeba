/*
 * Caches images in a fixed folder on external storage, naming each file as the caller's name plus
 * a PNG suffix. The static block creates the folder once, when the class loads. Loaders use
 * checkUrl to filter URLs by extension, then fetch over the network. They save or download into
 * the cache only if storage was mounted at class load. read and the size-limited loader decode
 * from the cache with a sample size equal to file length divided by a byte limit.
 */
package com.jaldevik.weixinmh.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFileHelper {

	private static final String TAG = "ImageFileHelper";
	// 图片后缀名
	public static final String EXT = ".png";
	// 保存的相对路径
	public static final String PATH = "/weixinHelper/TX/";
	// SD卡目录是否可以使用
	private static boolean hasSdcard = Environment.MEDIA_MOUNTED
			.equals(Environment.getExternalStorageState());

	/**
	 * Read once at class load, like hasSdcard, so later changes to storage are not seen.
	 */
	private static String dirSdcard = Environment.getExternalStorageDirectory()
			.toString();
	// 存储图片完整路径
	private static String fullPath = dirSdcard + PATH;

	static {
		// Runs before any method, so save and downloadImageToFile can write into the folder; the
		// mkdirs result is ignored.
		md(fullPath);
	}

	/**
	 * Writes a lossless PNG to the cache path; IOExceptions are only printed.
	 */
	public static void save(Bitmap bitmap, String fn) {
		FileOutputStream fos = null;
		try {
			File file = new File(getFilename(fn));
			file.createNewFile();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			// Removes an empty file so exists() does not report a failed write as cached.
			if (file.length() == 0) {
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap read(String filename, long maxsize) {
		Bitmap result = null;
		// Names without a leading slash are cache names and go through getFilename.
		if (!filename.startsWith("/")) {
			filename = getFilename(filename);
		}
		File file = new File(filename);
		long imgsize = file.length();
		if (maxsize == 0) {
			result = BitmapFactory.decodeFile(filename);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A 250,000-byte file with maxsize 100,000 gives ceil(2.5) = 3, so decoding uses every
			// third pixel per side; smaller files give at most 1.
			int scale = (int) Math.ceil((double) imgsize / (double) maxsize);
			options.inSampleSize = scale > 1 ? scale : 1;
			try {
				result = BitmapFactory.decodeFile(filename, options);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	public static Bitmap loadImageFromUrl(String puri, String filename) {
		Bitmap result = null;
		// 判断URL地址
		Log.d(TAG, "loading image: " + puri);
		if (!checkUrl(puri)) {
			return result;
		}

		try {
			InputStream is = new URL(puri).openStream();
			// Decodes directly from the stream, so the saved PNG is a re-encoding, not the
			// downloaded bytes.
			result = BitmapFactory.decodeStream(is);
			is.close();
			if (hasSdcard()) {
				save(result, filename);
			}
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return result;
	}

	// 加载网络图片，并设置图片大小
	public static Bitmap loadImageFromUrl(String puri, String filename,
			long maxsize) {
		// 判断URL地址
		if (!checkUrl(puri)) {
			return null;
		}
		// 判断存储卡是否存在
		if (!hasSdcard()) {
			// Without storage, falls back to the overload with no size limit.
			return loadImageFromUrl(puri, filename);
		}
		Bitmap result = null;
		try {
			long imgsize;
			if (hasSdcard()) {
				String targetFile = getFilename(filename);
				// Returns the bytes written, or 0 if the download failed.
				imgsize = downloadImageToFile(puri, filename);
				// 如果图片尺寸小于最大尺寸，则直接读取图片
				if (imgsize < maxsize) {
					result = BitmapFactory.decodeFile(targetFile);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// For example, 300,000 bytes with maxsize 100,000 gives a sample size of 3.
					options.inSampleSize = (int) Math.ceil((double) imgsize
							/ (double) maxsize);
					result = BitmapFactory.decodeFile(targetFile, options);
				}
			} else {
				InputStream is = new URL(puri).openStream();
				result = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return result;
	}

	/**
	 * Copies the response into the cache file in 1 KB chunks and returns the total byte count; the
	 * reported content length is only logged.
	 */
	public static long downloadImageToFile(String puri, String filename) {
		long imgsize = 0;
		String targetFilename = getFilename(filename);
		OutputStream output = null;
		InputStream input = null;
		try {
			URL url = new URL(puri);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();
			Log.d(TAG, "Lenght of file: " + lenghtOfFile);
			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream());
			// Output stream to write file
			output = new FileOutputStream(targetFilename);
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				imgsize += count;
				output.write(data, 0, count);
			}
			// flushing output
			output.flush();
			// closing streams
			output.close();
			input.close();
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
			// Any failure yields 0 and deletes the partial file, so callers never see a truncated
			// image.
			imgsize = 0;
			new File(targetFilename).delete();
		} finally {
			// Streams already closed on success are closed again here; this also covers the
			// failure path.
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgsize;
	}

	// 加载网络图片
	public static Drawable loadDrawableFromUrl(String puri, String filename) {
		Log.d(TAG, "loading image: " + puri);
		Drawable result = null;
		// 判断URL地址
		if (!checkUrl(puri)) {
			return result;
		}

		try {
			InputStream is = new URL(puri).openStream();
			result = Drawable.createFromStream(is, "src");
			is.close();
			if (hasSdcard()) {
				// The cast assumes a BitmapDrawable; any other type throws, which is caught and
				// logged, and the drawable is still returned.
				save(((BitmapDrawable) result).getBitmap(), filename);
			}
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	public static boolean exists(String filename) {
		File file;
		if (filename.startsWith("/")) {
			file = new File(filename);
		} else {
			// 如果路径以http开头，使用MD5值作为文件名
			if (filename.toLowerCase().startsWith("http")) {
				filename = MD5Util.MD5(filename);
			}
			file = new File(getFilename(filename));
		}
		return file.exists();
	}

	public static boolean hasSdcard() {
		return hasSdcard;
	}

	/**
	 * 检查给定URL是否是图片地址
	 * 
	 * @param url
	 *            网络地址
	 * @return 如果是网络图片地址，返回true
	 */
	@SuppressLint("DefaultLocale")
	public static boolean checkUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		boolean result = false;
		// 判断URL地址
		String imgUrl = url.toLowerCase();
		// Only the ending is checked, so "a.PNG" passes once lowercased, but "a.png?x=1" fails.
		if (imgUrl.endsWith(".png") || imgUrl.endsWith(".jpg")
				|| imgUrl.endsWith(".jpeg") || imgUrl.endsWith(".bmp")
				|| imgUrl.endsWith(".gif")) {
			result = true;
		}
		return result;
	}

	public static String getFilename(String filename) {
		// For example, "abc" maps to the storage root plus "/weixinHelper/TX/abc.png".
		return fullPath + filename + EXT;
	}

	private static boolean md(String pathname) {
		File dir = new File(pathname);
		// Returns true if the folder already exists or mkdirs created it.
		if (dir.exists()) {
			return true;
		} else {
			return dir.mkdirs();
		}
	}
}
