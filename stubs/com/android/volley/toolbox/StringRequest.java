// Small replacement of Volley's StringRequest, with the forms this app's code calls:
// (method, url, listener, errorListener); (url, listener, errorListener), which POSTs when
// getParams gives a form and GETs otherwise; (listener, errorListener), which POSTs getParams() as a
// form to SettingURL.HostUrl; and (method, url, listener, errorListener, headers) / setHander(headers)
// for extra request headers. The body is read as text in the response's charset (UTF-8 if none).
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 返回字符串的请求。
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private Map<String, String> mHeaders;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.DEPRECATED_GET_OR_POST, url, listener, errorListener);
	}

	/** 以表单 POST getParams() 到接口地址 SettingURL.HostUrl */
	public StringRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.POST, SettingURL.HostUrl, listener, errorListener);
	}

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> headers) {
		this(method, url, listener, errorListener);
		mHeaders = headers;
	}

	/** 设置请求头 */
	public void setHander(Map<String, String> headers) {
		mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
