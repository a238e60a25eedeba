// Small replacement of Volley's AuthFailureError: thrown by getParams/getHeaders/getBody, and the
// error delivered for a 401 or 403 answer.
package com.android.volley;

/**
 * 认证失败(401/403)。
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}

	public AuthFailureError(String message) {
		super(message);
	}
}
