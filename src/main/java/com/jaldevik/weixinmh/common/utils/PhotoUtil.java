/*
 * Decodes, scales, saves and downloads images. extractThumbNail samples and scales a file to a
 * target size; saveBitmap and savePhotoBitmap write JPEGs into tempPath or pictureURl through
 * save, and scanPhoto asks the media scanner to index a saved file. The two URL loaders share open
 * for timeouts; one sends saved cookies and a Referer, the other returns the bitmap together with
 * the cookies the server set.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片工具：缩略图、保存到 SD 卡、加入相册、从网址读取
 */
public class PhotoUtil {

	/** 临时图片目录（saveBitmap 保存在此） */
	public static String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/weixinHelper/phototempd/";
	/** 头像、二维码图片目录（savePhotoBitmap 保存在此） */
	public static String pictureURl = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/weixinHelper/iamge/";

	/**
	 * 按给定高宽缩放读取图片（保持比例，至少填满该大小）；crop 为 true 时居中裁成该大小。失败为 null
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		if (TextUtils.isEmpty(path) || height <= 0 || width <= 0) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			double beY = options.outHeight * 1.0 / height;
			double beX = options.outWidth * 1.0 / width;
			// Sampling shrinks both sides while decoding to save memory; crop uses the smaller
			// ratio so the result still covers the target, otherwise the larger. Example:
			// 4000×3000 to 200×200 gives 15 when cropping and 20 otherwise.
			options.inSampleSize = (int) (crop ? Math.min(beY, beX) : Math.max(beY, beX));
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			int newHeight = height;
			int newWidth = width;
			// Crop scales the short side to the target so the image covers the box: the example
			// becomes 266×200.
			if (crop) {
				if (beY > beX) {
					newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
				}
			} else {
				// Without crop the long side matches the target so the image fits inside: the
				// example becomes 200×150.
				if (beY < beX) {
					newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
				}
			}
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			if (bm == null) {
				return null;
			}
			// Integer truncation with extreme aspect ratios can give 0, and then the sampled
			// bitmap is returned unscaled.
			if (newWidth <= 0 || newHeight <= 0) {
				return bm;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
			// createScaledBitmap can return the same object when no scaling is needed, so only a
			// distinct source is recycled.
			if (scaled != bm) {
				bm.recycle();
			}
			if (crop) {
				// Centers the crop box: the 266×200 example starts at x = (266 − 200) >> 1 = 33, y
				// = 0.
				Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) >> 1,
						(scaled.getHeight() - height) >> 1, width, height);
				if (cropped != scaled) {
					scaled.recycle();
				}
				return cropped;
			}
			return scaled;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 以 JPEG 保存到 tempPath 下的 fileName，返回完整路径；失败为 null */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		return save(bitmap, tempPath, fileName);
	}

	/** 保存并加入相册 */
	public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
		String path = saveBitmap(bitmap, fileName);
		if (path != null) {
			// The media scan runs only after a successful write.
			scanPhoto(context, path);
		}
		return path;
	}

	/** 以 JPEG 保存到 pictureURl 下的 name.jpeg */
	public static void savePhotoBitmap(Bitmap bitmap, String name) {
		save(bitmap, pictureURl, name + ".jpeg");
	}

	private static String save(Bitmap bitmap, String dirPath, String fileName) {
		if (bitmap == null || TextUtils.isEmpty(fileName)) {
			return null;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// Saved as JPEG at quality 90; FileTool.writeJpeg's return value is passed on as the
			// path.
			return FileTool.writeJpeg(bitmap, new File(dir, fileName), 90);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 通知媒体库扫描该文件（加入相册） */
	public static void scanPhoto(Context context, String path) {
		if (context == null || path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/** 带 Cookie（已保存的会话）与 Referer 读取网址的图片；失败为 null */
	public static Bitmap loadCodeImageFromUrl(Context context, String url, String referer) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			String cookies = GetUserUtil.getCookies();
			if (!TextUtils.isEmpty(cookies)) {
				// Cookies from GetUserUtil are sent only when non-empty, and the Referer likewise.
				conn.setRequestProperty("Cookie", cookies);
			}
			if (!TextUtils.isEmpty(referer)) {
				conn.setRequestProperty("Referer", referer);
			}
			InputStream in = conn.getInputStream();
			// decodeStream gives null for data that is not an image, and that null is returned.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取网址的图片及其返回的 Cookie：{"bitmap": Bitmap, "cookie": "k=v;k2=v2"}；失败为 null
	 */
	public static Map<String, Object> loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			StringBuilder cookie = new StringBuilder();
			List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
			if (setCookies != null) {
				for (String c : setCookies) {
					if (cookie.length() > 0) {
						cookie.append(";");
					}
					// Keeps only each cookie's name=value part: "a=1; Path=/" and "b=2; HttpOnly"
					// give "a=1;b=2".
					cookie.append(c.split(";")[0]);
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// The bitmap entry is null when the body can't be decoded, while the cookie entry is
			// still filled.
			map.put("bitmap", bitmap);
			map.put("cookie", cookie.toString());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15-second connect and read limits apply to both loaders.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}
}
