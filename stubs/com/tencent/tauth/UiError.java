// Stand-in for the QQ open SDK's UiError: why a QQ call failed.
package com.tencent.tauth;

/**
 * QQ 调用错误(替身)。
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
