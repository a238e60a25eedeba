/*
 * Callback contract for async HTTP results: success, failure and header data.
 */
package com.jaldevik.weixinmh.common.asynchttptools;

public interface IAsyncHttpTools {
	public void callAsyncDataSuccess(Object result);

	public void callAsyncDataFailure(Object result);

	public void callAsyncHeaderData(Object result);
}
