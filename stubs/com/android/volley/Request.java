// Small replacement of Volley's Request: the base of every request sent through RequestQueue
// (method, url, tag, headers, form body from getParams, retry policy, cancel).
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 请求基类：子类解析响应(parseNetworkResponse)并在主线程交付(deliverResponse)。
 */
public abstract class Request<T> {

	/** 请求方式 */
	public interface Method {
		/** 有请求体(getParams 非空)时 POST，否则 GET */
		int DEPRECATED_GET_OR_POST = -1;
		/**
		 * Volley's Request.Method also defines PUT, DELETE, HEAD, OPTIONS, TRACE and PATCH; this
		 * one has only these.
		 */
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	private boolean mShouldCache = true;
	private volatile boolean mCanceled;
	private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	/** 只记下该标志：这个 Volley 不缓存响应 */
	public final Request<?> setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
		return this;
	}

	public final boolean shouldCache() {
		return mShouldCache;
	}

	/**
	 * Volley's setRetryPolicy accepts any RetryPolicy, not only a DefaultRetryPolicy.
	 */
	public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/** 取消后不再交付任何结果 */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** POST 表单参数，发送时才调用 */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	protected String getParamsEncoding() {
		return "UTF-8";
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/** 请求体：getParams 编码成表单；没有参数时为 null */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		String encoding = getParamsEncoding();
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null keys are skipped and null values are sent empty here; Volley's form
				// encoding throws IllegalArgumentException for either.
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
			}
			return sb.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + encoding, e);
		}
	}

	/** 工作线程中调用 */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** 主线程中调用 */
	protected abstract void deliverResponse(T response);

	/** 主线程中调用 */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
