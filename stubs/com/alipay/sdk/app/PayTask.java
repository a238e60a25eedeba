// Stand-in for the Alipay SDK's PayTask: there is no Alipay here, so every payment answers unpaid,
// as when the user leaves the cashier ("resultStatus={6001};memo={...};result={}").
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付(替身)：总是返回用户取消。
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 须在工作线程调用 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
