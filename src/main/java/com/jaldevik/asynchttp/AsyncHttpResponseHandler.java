package com.jaldevik.asynchttp;

import org.apache.http.Header;

/**
 * 请求结果回调，均在主线程调用：2xx 回调 onSuccess，其余状态码或网络异常回调 onFailure
 * (网络异常时 statusCode 为 0，headers 与 responseBody 为 null)。
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
