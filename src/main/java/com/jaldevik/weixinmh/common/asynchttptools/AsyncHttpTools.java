/*
 * Wraps AsyncHttpClient for POST requests with a 10-second timeout and a new client per call. It
 * converts byte bodies to UTF-8 text for the IAsyncHttpTools callbacks, which run on the main
 * thread.
 */
package com.jaldevik.weixinmh.common.asynchttptools;

import android.content.Context;

import com.jaldevik.asynchttp.AsyncHttpClient;
import com.jaldevik.asynchttp.AsyncHttpResponseHandler;
import com.jaldevik.asynchttp.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 异步 HTTP 请求（结果在主线程交给 IAsyncHttpTools）
 */
public class AsyncHttpTools {

	private static final int TIMEOUT = 10000;

	/**
	 * POST 请求：成功时先回调响应头 callAsyncHeaderData(Header[])，再回调 callAsyncDataSuccess(String 内容)；
	 * 失败回调 callAsyncDataFailure(内容，没有内容时为异常)
	 */
	public static void httpPostData(Context context, String url, Header[] headers, RequestParams params,
			String contentType, final IAsyncHttpTools iAsyncHttpTools) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIMEOUT);
		client.post(context, url, headers, params, contentType, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
				if (iAsyncHttpTools == null) {
					return;
				}
				iAsyncHttpTools.callAsyncHeaderData(responseHeaders);
				iAsyncHttpTools.callAsyncDataSuccess(toText(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody,
					Throwable error) {
				if (iAsyncHttpTools != null) {
					// A failure passes the body text when there is a body, and the Throwable
					// otherwise: a 404 with body "x" gives "x", an empty body gives "", and a
					// timeout gives the exception.
					iAsyncHttpTools.callAsyncDataFailure(responseBody != null ? toText(responseBody) : error);
				}
			}
		});
	}

	private static String toText(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 is reported as unsupported.
			return new String(body);
		}
	}
}
