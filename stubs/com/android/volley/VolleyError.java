// Small replacement of Volley's VolleyError: the failure handed to Response.ErrorListener, with the
// server's response when there was one.
package com.android.volley;

/**
 * 请求失败。
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
