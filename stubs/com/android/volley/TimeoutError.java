// Small replacement of Volley's TimeoutError: the connection or the read timed out (retried as the
// request's DefaultRetryPolicy allows).
package com.android.volley;

/**
 * 超时。
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
