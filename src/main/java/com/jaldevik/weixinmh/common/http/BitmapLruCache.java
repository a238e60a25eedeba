/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL. maxSize is counted in bytes
 * because sizeOf reports each bitmap's pixel byte count, and least recently used entries are
 * evicted past the limit.
 */
package com.jaldevik.weixinmh.common.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存，按字节数计算大小
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Row bytes times height, e.g. a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
