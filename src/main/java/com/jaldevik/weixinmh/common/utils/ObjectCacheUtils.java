/*
 * Stores Serializable objects as files in an object_cache folder under the app's private files
 * directory, one file per key. saveObject and readObject both find the file through file(), which
 * creates the folder on demand, and close() shuts streams quietly.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：Java 序列化到应用私有目录的文件中
 */
public class ObjectCacheUtils {

	private static File file(Context context, String key) {
		File dir = new File(context.getFilesDir(), "object_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The key becomes the file name, so it must be a valid name, and saving the same key
		// overwrites the earlier object.
		return new File(dir, key);
	}

	public static void saveObject(Serializable object, String key, Context context) {
		if (context == null || object == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 读取缓存的对象；没有或类型不符时为 null */
	public static <T> T readObject(Class<T> clazz, String key, Context context) {
		if (context == null) {
			return null;
		}
		File file = file(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			Object object = in.readObject();
			// A stored object of another class gives null instead of a ClassCastException.
			return clazz.isInstance(object) ? clazz.cast(object) : null;
		} catch (Exception e) {
			// A corrupt file, or a class changed since saving, also ends up as null.
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
