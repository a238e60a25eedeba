/*
 * Runs one message sync at a time. startSync records the stored message count and runs
 * MessagesRunnable on a new thread; its results arrive on the main-looper handler as what 4 or 2.
 * Code 4 compares the counts and broadcasts the result. Code 2 triggers one background relogin,
 * which restarts the sync on success. isRunning and isRelogin are read and written on the main
 * looper.
 */
package com.jaldevik.weixinmh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.web.message.MessagesRunnable;
import com.jaldevik.weixinmh.web.message.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 * 从公众平台抓取新消息入库，完成后发广播 com.jaldevik.weixinmh.activity.broadcast.message：
 * strResult "0" 没有消息，"1" 有新消息，"2" 没有变化；后台登录需要验证时 falg=true，strResult 为登录回复
 */
public class MessageService extends Service {

	public static final String ACTION_MESSAGE = "com.jaldevik.weixinmh.activity.broadcast.message";

	/** 正在同步 */
	private boolean isRunning = false;
	/** 本次同步中是否已重新登录过 */
	private boolean isRelogin = false;
	private long totalBefore;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 未取到消息列表或登录超时，只处理一次
				removeMessages(4);
				// A 4 that is still queued is dropped, so the sync is not also reported as
				// finished.
				if (isRunning) {
					isRunning = false;
					relogin();
				}
				break;
			case 4:
				if (isRunning) {
					isRunning = false;
					long totalAfter = MessageDB.getTotal();
					// With 10 messages before and 12 after, the broadcast is 1; with 0 after, it
					// is 0; with 10 before and 10 after, it is 2.
					if (totalAfter > totalBefore) {
						sendResult("1", false);
					} else if (totalAfter == 0) {
						sendResult("0", false);
					} else {
						sendResult("2", false);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start request during a sync is ignored. Only a fresh request resets isRelogin, so the
		// one-relogin limit also covers the restarted sync.
		if (!isRunning) {
			isRelogin = false;
			startSync();
		}
		return START_NOT_STICKY;
	}

	private void startSync() {
		isRunning = true;
		totalBefore = MessageDB.getTotal();
		final MessagesRunnable runnable = new MessagesRunnable(getApplicationContext(), handler);
		new Thread() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					e.printStackTrace();
					// A crash inside the runnable is reported as finished, so the count comparison
					// still broadcasts a result.
					handler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * 登录失效时后台重新登录一次，成功后重新同步
	 */
	private void relogin() {
		if (isRelogin) {
			sendResult("0", false);
			return;
		}
		isRelogin = true;
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> reply = new HashMap<String, String>();
				final int login = Messages.autoLoginBackGroud(getApplicationContext(), "message", reply);
				// The login result is handled back on the main looper, where the sync flags live.
				handler.post(new Runnable() {
					@Override
					public void run() {
						String text = reply.get("result");
						if (login == 1) {
							startSync();
						} else if (text != null && (text.contains("validate_phone_tmpl")
								|| text.contains("validate_wx_tmpl"))) {
							// A reply that names a phone or WeChat validation template is
							// broadcast in full with falg true, instead of 0.
							sendResult(text, true);
						} else {
							sendResult("0", false);
						}
					}
				});
			}
		}.start();
	}

	private void sendResult(String strResult, boolean falg) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.putExtra("strResult", strResult);
		intent.putExtra("falg", falg);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		// Pending results are dropped, so nothing is broadcast after the service is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
