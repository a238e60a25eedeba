/*
 * Opens a given page of the release build of a WeChat mini program through the WeChat open SDK.
 * The app id goes to createWXAPI on every call, and any exception from creating the API or sending
 * the request is only logged.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信小程序跳转
 */
public class WxUtils {

	/** 本应用小程序的原始 id */
	public static final String ORIDINAL_ID = "YOUR_MINI_PROGRAM_ORIGINAL_ID";

	/** 打开小程序（正式版）的 path 页面 */
	public static void playMiniApp(Context context, String userName, String path) {
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = userName;
			req.path = path;
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
