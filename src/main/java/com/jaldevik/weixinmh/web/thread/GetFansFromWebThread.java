/*
 * Runs the fan-list fetch off the UI thread, taking a Context as the first argument and always
 * asking for the "service" type.
 */
package com.jaldevik.weixinmh.web.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldevik.weixinmh.web.fans.Fans;

/**
 * 从微信公众平台抓取用户列表数据
 */
public class GetFansFromWebThread extends AsyncTask<Object, Object, Object>{
		
	@Override
	protected Object doInBackground(Object... params) {
		Context context = (Context)params[0];
		String type = "service";
		new Fans().wechatGetFans(type,context);
		return null;
	}
}
