/*
 * Polls the WeChat public platform's safeuuid endpoint for one uuid, once a second, on the
 * IntentService worker thread, and reports every poll to the caller's Messenger. While the reply
 * is not errcode 405, each round sends what -10000. On 405 it first sends 1000111, then requests
 * the confirm redirect_uri with the caller's redirect suffix and the device, version, push and SID
 * parameters appended. It sends that response body as what 10000 and stops. The loop flag is
 * shared with onDestroy, which clears it on the main thread.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.common.utils.AppUtils;

import java.io.IOException;
import java.util.Random;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AuthorizationService extends IntentService {
	/**
	 * Volatile, so that the write made in onDestroy on the main thread is seen by the worker loop.
	 */
	private volatile boolean isWhile = true;

	public AuthorizationService() {
		super("AuthorizationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The extras must carry "uuid", "Messenger" and "redirect".
		Bundle bundle = intent.getExtras();
		String uuid = bundle.getString("uuid");
		Messenger messager = (Messenger) bundle.get("Messenger");
		String redirect = bundle.getString("redirect");
		// Polls the authorization state once a second until it is confirmed or the service is destroyed
		while (isWhile) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.what = -10000;
			String urlStr;
			try {
				// The timestamp and random value make each poll URL distinct.
				Random r = new Random();
				urlStr = "https://mp.weixin.qq.com/safe/safeuuid?timespam="
						+ System.currentTimeMillis() + "&token=&lang=zh_CN&f=json&ajax=1&random="
						+ r.nextDouble();
				String returnStr = EntityUtils.toString(
						HttpClientUtils.httpGet(urlStr + "&uuid=" + uuid, null, null).getEntity());
				if (!TextUtils.isEmpty(returnStr)) {
					JSONObject json = new JSONObject(returnStr);
					if (405 == json.getInt("errcode")) {
						Message m = new Message();
						m.what = 1000111;
						messager.send(m);
						String urlString = TextUtils.concat(
								json.getJSONObject("confirm_resp").getString("redirect_uri"),
								redirect, "&i=", AppUtils.getImei(this),
								"&os=Android", "&v=", AppUtils.getAppVersionName(this),
								"&juspID=", JPushInterface.getRegistrationID(this), "&SID=",
								Constants.SID).toString();
						String str = EntityUtils.toString(HttpClientUtils.httpGet(urlString, null, null).getEntity());
						message.what = 10000;
						message.obj = str;
						isWhile = false;
					}
				}
				// This is sent every round: what -10000 until confirmation, then 10000 with the
				// redirect response.
				messager.send(message);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		isWhile = false;
		super.onDestroy();
	}
	
}
