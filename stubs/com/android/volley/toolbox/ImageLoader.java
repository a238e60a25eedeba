// Small replacement of Volley's toolbox.ImageLoader: loads a picture through the RequestQueue,
// keeps it in the given ImageCache, and with get(url, imageListener, headerListener) also hands the
// picture's response headers (e.g. a captcha's Set-Cookie) to the header listener.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 图片加载：先查缓存，否则经请求队列下载。
 */
public class ImageLoader {

	/** 图片内存缓存 */
	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** 图片回调：先以 isImmediate=true 回调一次(缓存中没有时 bitmap 为 null)，下载完成后再回调 */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** 一次加载的结果 */
	public class ImageContainer {
		private Bitmap mBitmap;
		private final String mRequestUrl;

		private ImageContainer(Bitmap bitmap, String requestUrl) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	public ImageContainer get(final String requestUrl, final ImageListener imageListener,
			final Response.HeaderListener<Cache.Entry> headerListener) {
		// Keys are bare URLs here; Volley's ImageLoader keys its cache by URL plus requested size,
		// merges requests already in flight for the same key, and must be called on the main
		// thread.
		Bitmap cached = mCache.getBitmap(requestUrl);
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached, requestUrl);
			imageListener.onResponse(container, true);
			return container;
		}
		final ImageContainer container = new ImageContainer(null, requestUrl);
		imageListener.onResponse(container, true);
		mRequestQueue.add(new ImageRequest(requestUrl, imageListener) {
			@Override
			protected void deliverResponse(Bitmap bitmap) {
				mCache.putBitmap(requestUrl, bitmap);
				if (headerListener != null) {
					headerListener.getHeader(entry);
				}
				container.mBitmap = bitmap;
				imageListener.onResponse(container, false);
			}
		});
		return container;
	}

	/** 下载并解码图片 */
	private abstract static class ImageRequest extends Request<Bitmap> {
		volatile Cache.Entry entry;

		ImageRequest(String url, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
		}

		@Override
		protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
			if (bitmap == null) {
				return Response.error(new VolleyError("Not a picture: " + getUrl()));
			}
			entry = HttpHeaderParser.parseCacheHeaders(response);
			return Response.success(bitmap, entry);
		}
	}
}
