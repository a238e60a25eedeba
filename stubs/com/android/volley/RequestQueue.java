// Small replacement of Volley's RequestQueue: sends each added request over HttpURLConnection on a
// worker thread (retrying timeouts as its DefaultRetryPolicy says) and delivers the parsed result
// or the error on the main thread; cancelAll(tag) drops what is still pending.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列：工作线程执行网络请求，主线程交付结果。
 */
public class RequestQueue {

	private static final int THREAD_POOL_SIZE = 4;

	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final ThreadPoolExecutor mExecutor;

	/**
	 * Requests run as soon as add is called; Volley's RequestQueue is built from a Cache and a
	 * Network and dispatches nothing until start().
	 */
	public RequestQueue() {
		final AtomicInteger count = new AtomicInteger();
		mExecutor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 30,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "Volley-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				dispatch(request);
			}
		});
		return request;
	}

	/** 取消标签相同(==)的全部请求 */
	public void cancelAll(Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException("Cannot cancelAll with a null tag");
		}
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	private void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}

	private <T> void dispatch(final Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			NetworkResponse networkResponse = perform(request);
			response = request.parseNetworkResponse(networkResponse);
			if (response == null) {
				response = Response.error(new VolleyError("Unparsable response"));
			}
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (RuntimeException e) {
			response = Response.error(new VolleyError(e));
		} catch (OutOfMemoryError e) {
			response = Response.error(new VolleyError(e));
		}
		final Response<T> result = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.deliverResponse(result.result);
				} else {
					request.deliverError(result.error);
				}
			}
		});
	}

	/** 发送请求，超时按重试策略重发 */
	private NetworkResponse perform(Request<?> request) throws VolleyError {
		DefaultRetryPolicy policy = request.getRetryPolicy();
		while (true) {
			try {
				return open(request, policy.getCurrentTimeout());
			} catch (SocketTimeoutException e) {
				policy.retry(new TimeoutError());
			} catch (IOException e) {
				// Any other I/O failure becomes a plain VolleyError here, where Volley's
				// BasicNetwork throws NoConnectionError when no response arrived and a
				// RuntimeException for a malformed URL.
				throw new VolleyError(e);
			}
		}
	}

	private NetworkResponse open(Request<?> request, int timeoutMs) throws IOException, VolleyError {
		long start = System.currentTimeMillis();
		Map<String, String> requestHeaders = request.getHeaders();
		int method = request.getMethod();
		byte[] body = method == Request.Method.GET ? null : request.getBody();
		if (method == Request.Method.DEPRECATED_GET_OR_POST) {
			method = body != null ? Request.Method.POST : Request.Method.GET;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			boolean hasContentType = false;
			if (requestHeaders != null) {
				for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
					if (header.getKey() == null || header.getValue() == null) {
						continue;
					}
					connection.setRequestProperty(header.getKey(), header.getValue());
					hasContentType |= "Content-Type".equalsIgnoreCase(header.getKey());
				}
			}
			if (method == Request.Method.POST) {
				connection.setRequestMethod("POST");
				if (body != null) {
					connection.setDoOutput(true);
					if (!hasContentType) {
						connection.setRequestProperty("Content-Type", request.getBodyContentType());
					}
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}
			int statusCode = connection.getResponseCode();
			if (statusCode == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0;; i++) {
				String value = connection.getHeaderField(i);
				if (value == null) {
					break;
				}
				String key = connection.getHeaderFieldKey(i);
				if (key == null) {
					continue;
				}
				String old = headers.get(key);
				headers.put(key, old == null ? value : old + ", " + value);
			}
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] data = new byte[0];
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				data = bytes.toByteArray();
			}
			NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers,
					statusCode == HttpURLConnection.HTTP_NOT_MODIFIED, System.currentTimeMillis() - start);
			// Volley retries 401 and 403 under the retry policy before failing with
			// AuthFailureError; here the first one fails.
			if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new AuthFailureError(networkResponse);
			}
			// Volley turns 5xx into ServerError and hands a 304 back as a not-modified response
			// rather than an error.
			if (statusCode < 200 || statusCode > 299) {
				throw new VolleyError(networkResponse);
			}
			return networkResponse;
		} finally {
			connection.disconnect();
		}
	}
}
