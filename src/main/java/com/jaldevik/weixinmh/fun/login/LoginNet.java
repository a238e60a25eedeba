/*
 * Logs in to a remote endpoint and loads the code image that goes with the login. loadImage
 * fetches the image on a new thread, stores the cookie that comes back, and posts the bitmap to
 * the handler as message 1. doLogin reads the name, password and code fields of the LoginView and
 * posts them as a form, with that cookie in the headers. The cookie starts empty, so it reaches
 * doLogin only if loadImage has finished first. The Context parameter is not kept.
 */
package com.jaldevik.weixinmh.fun.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jaldevik.weixinmh.common.net.LogicNetData;
import com.jaldevik.weixinmh.common.tool.nettools.NameValuePairTools;
import com.jaldevik.weixinmh.common.utils.MD5Util;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public class LoginNet {

	private LoginView loginView;
	private String cookies = "";

	public LoginNet(LoginView loginView, Context context) {
		this.loginView = loginView;
	}

	/**
	 * 登录接口
	 * 
	 * @param logicNetData
	 */
	public void doLogin(LogicNetData logicNetData) {
		// The name and password are trimmed, but the code field is sent exactly as typed.
		String userName = loginView.et_name.getText().toString().trim();
		String password = loginView.et_password.getText().toString().trim();
		String code = loginView.et_code.getText().toString();

		Map<String, String> map_Head = new HashMap<String, String>();
		map_Head.put("Referer", "https://mp.weixin.qq.com/cgi-bin/loginpage?t=wxm-login&lang=zh_CN");
		map_Head.put("Content-Type", "text/html; charset=utf-8");
		map_Head.put("lang", "zh_CN");
		map_Head.put("Cookie", cookies);
		ArrayList<NameValuePair> head = NameValuePairTools.setNameValuePairTools(map_Head);

		Map<String, String> map_Body = new HashMap<String, String>();
		map_Body.put("username", userName);
		// The trimmed password is never sent as plain text; only its MD5 hash from MD5Util is
		// sent.
		map_Body.put("pwd", MD5Util.getMD5Str(password));
		map_Body.put("imgcode", code);
		map_Body.put("f", "json");
		ArrayList<NameValuePair> body = NameValuePairTools.setNameValuePairTools(map_Body);

		logicNetData.execute("https://mp.weixin.qq.com/cgi-bin/login?lang=zh_CN", head, body, "POST", "login");
	}

	/** 验证码图片带回的 cookie（规则登录时随登录提交） */
	String getCookies() {
		return cookies;
	}

	/**
	 * 加载图片，cookies
	 * 
	 * @param url
	 * @param mHandler
	 */
	public void loadImage(final String url, final Handler mHandler) {
		new Thread() {
			@Override
			public void run() {
				// 获取图片及cookie
				try {
					Map<String, Object> map = PhotoUtil.loadImageFromUrl(url);
					// A null result or any exception ends the thread quietly, so the handler gets
					// no message and cookies keeps its earlier value.
					if (map != null) {
						Bitmap bitmap = (Bitmap) map.get("bitmap");
						cookies = (String) map.get("cookie");
						Message msg = new Message();
						msg.obj = bitmap;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {

				}
			}
		}.start();
	}

}
