/*
 * Launches the camera app with an output target: a given path, or a new timestamped JPEG under the
 * app's pictures directory. Both takePhoto overloads funnel into start, which creates the parent
 * directory, builds a FileProvider content Uri on Android 7.0+ or a file Uri below, and starts the
 * capture for a result.
 */
package com.jaldevik.weixinmh.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用相机拍照（Android 7.0 起经 FileProvider 传 Uri，授权名见 ProviderUtil）
 */
public class CameraUtil {

	/**
	 * 拍照并存到 path（为空时存到应用图片目录下的新文件）
	 */
	public static void takePhoto(Activity activity, String path, int requestCode) {
		File file = (path == null || path.length() == 0) ? newPhotoFile(activity) : new File(path);
		start(activity, file, requestCode);
	}

	/**
	 * 拍照存到应用图片目录下的新文件
	 *
	 * @return 照片的 Uri（onActivityResult 时读取）
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		return start(activity, newPhotoFile(activity), requestCode);
	}

	private static File newPhotoFile(Activity activity) {
		// getExternalFilesDir is null when external storage is unavailable, so the cache directory
		// is the fallback.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
	}

	private static Uri start(Activity activity, File file, int requestCode) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Uri uri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), file);
			// The camera app needs write permission on the content Uri to store the photo there.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Uri is returned even when no camera activity could be started, so a result may never
		// arrive.
		return uri;
	}
}
