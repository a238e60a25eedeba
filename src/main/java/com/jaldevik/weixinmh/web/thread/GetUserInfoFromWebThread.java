/*
 * Background task that refreshes the account details from the web and then uploads the avatar,
 * plus the QR code when the second argument equals "hasQRcode".
 */
package com.jaldevik.weixinmh.web.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevik.weixinmh.web.user.AccountInfo;

/**
 * 从微信公众平台抓取用户数据
 *
 */
public class GetUserInfoFromWebThread extends AsyncTask<Object, Object, Object>{
	
	@Override
	protected Object doInBackground(Object... params) {
		Context context = (Context)params[0];
		// params must hold a Context and then a String; a null type throws at the equals call
		// below.
		String type = (String)params[1];
		
		if(type.equals("hasQRcode")){//有二维码，同时上传二维码
			AccountInfo.getAccountInfo(context);
			AccountInfo.uploadUserImage();
			AccountInfo.uploadUserQRCode();
		}else{//无二维码，只上传头像
			AccountInfo.getAccountInfo(context);
			AccountInfo.uploadUserImage();
		}
		return null;
	}

}
