/*
 * Process-wide holder of one Volley RequestQueue and ImageLoader, which init must create before
 * use; until then the getters throw IllegalStateException and post and get throw
 * NullPointerException. post and get apply the tag, cache flag and a shared retry policy, then
 * queue the request; both uploadImg overloads wrap their data in a ByteArrayRequest and go through
 * post uncached.
 */
package com.jaldevik.weixinmh.common.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

	/**
	 * volatile so the double-checked locking in getInstance never publishes a half-built instance.
	 */
	private static volatile RequestManager instance;

	/**
	 * 重试3次
	 */
	private static final int RETRY_TIMES = 3;
	/**
	 * 10秒钟超时
	 */
	private static final int TIMEOUT_COUNT = 10000;

	private RequestQueue mRequestQueue = null;
	/**
	 * Static while the queue is per instance; init replaces both.
	 */
	private static ImageLoader mImageLoader;

	private RequestManager() {
	}

	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化RequestQueue和ImageLoader。
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// 5 * 1024 * 1024 = 5,242,880 is the size passed to BitmapLruCache; its unit depends on
		// that class.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(5 * 1024 * 1024));
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 直接发出一个POST请求
	 * 
	 * @param shouldCache
	 *            是否缓存
	 * @param tag
	 *            标签
	 * @param request
	 *            请求
	 */
	public void post(boolean shouldCache, Object tag, Request<?> request) {
		if (tag != null) {
			request.setTag(tag);
		}
		request.setShouldCache(shouldCache);
		// With Volley's DefaultRetryPolicy and a backoff multiplier of 1, the timeout doubles per
		// retry: 10 s, 20 s, 40 s, 80 s, so up to four attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_COUNT,
				RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * 直接发出一个GET请求
	 * 
	 * @param shouldCache
	 *            是否缓存
	 * @param tag
	 *            标签
	 * @param request
	 *            请求
	 */
	public void get(boolean shouldCache, Object tag, Request<?> request) {
		if (tag != null) {
			request.setTag(tag);
		}
		// Same steps as post; the HTTP method comes from the Request itself, not from which of the
		// two is called.
		request.setShouldCache(shouldCache);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_COUNT,
				RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * 根据标签取消请求
	 * 
	 * @param tag
	 */
	public void cancelRequest(Object tag) {
		// A null tag is skipped rather than passed to cancelAll.
		if (tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * The caller supplies the url, body object and headers, and ByteArrayRequest builds the POST.
	 */
	public void uploadImg(Response.Listener<byte[]> listener, Object tag, String url,
			Object file, Response.ErrorListener errorListener,
			Map<String, String> header) {
		post(false, tag, new ByteArrayRequest(Request.Method.POST, 
				url, file, listener, errorListener, header));
	}

	/**
	 * Sends a RequestMap, such as the one assemblyParamsOfFile builds, to SettingURL.HostUrl.
	 */
	public void uploadImg(Response.Listener<byte[]> listener, Object tag,
			RequestMap requestMap, Response.ErrorListener errorListener,
			Map<String, String> header) {
		post(false, tag, new ByteArrayRequest(Request.Method.POST,
				SettingURL.HostUrl, requestMap, listener, errorListener,
				header));
	}

	/**
	 * A single Cookie header from GetUserUtil.getCookies, in the shape the uploadImg header
	 * argument takes.
	 */
	public static Map<String, String> getHeadNameValuePairs() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", GetUserUtil.getCookies());
		return headers;
	}

	/**
	 * 获取ImageLoader。
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

}
