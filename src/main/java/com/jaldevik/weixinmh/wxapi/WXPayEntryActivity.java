/*
 * Receives the WeChat payment result for this app, passes success or failure to the screen
 * registered as the application's IPay, and then closes.
 */
package com.jaldevik.weixinmh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.fun.extension.IPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信按包名打开本页，结果交给正在支付的页面（BaseApplication 的 IPay）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// If the intent is not one the API can handle, the activity closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step when an instance that is already open is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		IPay iPay = BaseApplication.getInstanse().getiPay();
		// Only pay responses are forwarded. Success means errCode is ERR_OK, and any other code
		// reports false. The activity finishes either way.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && iPay != null) {
			iPay.isPaySuccess(resp.errCode == BaseResp.ErrCode.ERR_OK);
		}
		finish();
	}
}
