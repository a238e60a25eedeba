/*
 * Fetches voice-message audio from the WeChat public platform and holds a VoiceManager for
 * playback. getMessageVoice builds the request URL from the message id and the user's token, runs
 * the GET on a new thread with the saved cookies, and posts the bytes back to the main thread
 * through mainHandler.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.HttpClientUtils;
import com.jaldevik.weixinmh.fun.voice.VoiceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 聊天列表的语音：从公众平台下载语音数据，播放交给 VoiceManager
 */
public class MessageAdapterUtil {

	/** 下载完成回调（主线程，参数为语音 byte[]） */
	public interface OnActionFinishListener {
		void onFinish(Object o);
	}

	private VoiceManager voiceManager;

	/**
	 * Bound to the main looper, so callbacks can touch views whatever thread creates this object.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public MessageAdapterUtil(Context context) {
		voiceManager = new VoiceManager(context);
	}

	public VoiceManager getVoiceManager() {
		return voiceManager;
	}

	/**
	 * 下载语音消息（带登录 cookie），成功时回调 byte[]，失败不回调
	 *
	 * @param length  语音时长
	 * @param fromFan 粉丝发来的语音（请求带 source=biz）
	 */
	public void getMessageVoice(String msgId, int length, UserBean user, final OnActionFinishListener listener,
			boolean fromFan) {
		if (user == null || listener == null) {
			return;
		}
		final String url = "https://mp.weixin.qq.com/cgi-bin/getvoicedata?msgid=" + msgId + "&fileid=&token="
				+ user.getToken() + "&lang=zh_CN" + (fromFan ? "&source=biz" : "&source=");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				headers.add(new BasicNameValuePair("Cookie", GetUserUtil.getCookies()));
				HttpResponse response = HttpClientUtils.httpGet(url, headers, "");
				// No response, an empty body or a read error ends the thread without calling the
				// listener, so callers get no failure signal.
				if (response == null) {
					return;
				}
				try {
					final byte[] data = EntityUtils.toByteArray(response.getEntity());
					if (data == null || data.length == 0) {
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinish(data);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
