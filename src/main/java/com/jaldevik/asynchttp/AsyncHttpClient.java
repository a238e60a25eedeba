/*
 * Runs HTTP GET and POST requests with HttpURLConnection on a shared pool of background threads,
 * and hands each result to an AsyncHttpResponseHandler on the main thread. get and post turn
 * RequestParams into a query string or a UTF-8 form body, and both pass it to send. send opens the
 * connection, writes any body, and reads the status, headers and body before calling deliver.
 * deliver calls onSuccess for a 2xx status with no exception and onFailure otherwise. The timeout
 * belongs to each client instance.
 */
package com.jaldevik.asynchttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端：在工作线程中用 HttpURLConnection 发请求，结果在主线程回调。
 */
public class AsyncHttpClient {

	/**
	 * One cached pool serves every client: it creates threads on demand and reuses idle ones, and
	 * daemon threads do not hold the process open.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	/** 连接与读取超时，毫秒 */
	private int timeout = 10000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET：参数拼在 url 后 */
	public void get(Context context, String url, Header[] headers, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String query = params == null ? "" : params.toQuery();
		if (query.length() > 0) {
			// Appends with & when the URL already has a query, so "/list?page=1" plus "a=b"
			// becomes "/list?page=1&a=b"; an empty query leaves the URL unchanged.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, headers, null, null, responseHandler);
	}

	/** POST：参数作为表单请求体，contentType 为空时用 application/x-www-form-urlencoded */
	public void post(Context context, String url, Header[] headers, RequestParams params,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		byte[] body = null;
		try {
			// Null params give an empty byte array rather than null, so a POST always takes the
			// body branch in send and always sets Content-Type.
			body = (params == null ? "" : params.toQuery()).getBytes("UTF-8");
		} catch (IOException e) {
			// UTF-8 is always there
		}
		send("POST", url, headers, body, contentType != null ? contentType
				: "application/x-www-form-urlencoded", responseHandler);
	}

	private void send(final String method, final String url, final Header[] headers, final byte[] body,
			final String contentType, final AsyncHttpResponseHandler handler) {
		// Read when the request is queued, so a later setTimeout on this client does not change a
		// request already handed to the pool.
		final int timeoutMs = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				Header[] responseHeaders = null;
				byte[] data = null;
				Throwable error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setConnectTimeout(timeoutMs);
						connection.setReadTimeout(timeoutMs);
						connection.setUseCaches(false);
						connection.setRequestMethod(method);
						if (headers != null) {
							for (Header h : headers) {
								if (h != null && h.getName() != null && h.getValue() != null) {
									connection.addRequestProperty(h.getName(), h.getValue());
								}
							}
						}
						if (body != null) {
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type", contentType);
							OutputStream out = connection.getOutputStream();
							out.write(body);
							out.close();
						}
						status = connection.getResponseCode();
						// 按响应中的顺序列出响应头(不含状态行)
						List<Header> list = new ArrayList<Header>();
						// Index 0 is the status line, whose key is null, so it is skipped; the
						// loop ends at the first index that has no value.
						for (int i = 0;; i++) {
							String value = connection.getHeaderField(i);
							if (value == null) {
								break;
							}
							String key = connection.getHeaderFieldKey(i);
							if (key != null) {
								list.add(new BasicHeader(key, value));
							}
						}
						responseHeaders = list.toArray(new Header[list.size()]);
						InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
						data = in == null ? null : readAll(in);
						// Any status outside 200..299, including 1xx and unfollowed 3xx, becomes
						// an error but keeps its status, headers and body for onFailure.
						if (status < 200 || status >= 300) {
							error = new IOException("HTTP " + status + " " + connection.getResponseMessage());
						}
					} finally {
						connection.disconnect();
					}
				} catch (Throwable e) {
					// Catching Throwable sends every failure to the handler, including one after
					// the status was read, with whatever status and headers were already set.
					error = e;
				}
				deliver(handler, status, responseHeaders, data, error);
			}
		});
	}

	private static void deliver(final AsyncHttpResponseHandler handler, final int status,
			final Header[] headers, final byte[] data, final Throwable error) {
		if (handler == null) {
			return;
		}
		// Posting to the main looper runs the callback on the main thread, whichever pool thread
		// finished the request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					handler.onSuccess(status, headers, data);
				} else {
					handler.onFailure(status, headers, data, error);
				}
			}
		});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
