// Small replacement of Volley's Response: a parsed result or an error, and the listener types
// (Listener, ErrorListener, and HeaderListener, which hands a response's headers to the caller).
package com.android.volley;

/**
 * 解析后的响应及回调接口。
 */
public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	/** 响应头回调(如验证码图片的 Set-Cookie) */
	public interface HeaderListener<T> {
		void getHeader(T header);
	}

	public final T result;
	public final Cache.Entry cacheEntry;
	public final VolleyError error;

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
