/*
 * Counts down on a TextView as "跳过 N" and calls the Listerer when the timer finishes.
 * CountDownTimer's start() drives onTick and onFinish; setListener must run before the finish for
 * the callback to fire.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动页跳过倒计时：TextView 显示剩余秒数，结束时回调 Listerer
 */
public class JumpCountUtil extends CountDownTimer {

	/** 倒计时结束 */
	public interface Listerer {
		void onListerer();
	}

	private TextView textView;

	private Listerer listener;

	public JumpCountUtil(long millisInFuture, long countDownInterval, TextView textView, Context context) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
	}

	public void setListener(Listerer listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (textView != null) {
			// 例如剩余 2500 ms 显示"跳过 3"
			textView.setText("跳过 " + (millisUntilFinished + 999) / 1000);
		}
	}

	@Override
	public void onFinish() {
		if (textView != null) {
			textView.setText("跳过 0");
		}
		// With no listener set, finishing only updates the text.
		if (listener != null) {
			listener.onListerer();
		}
	}
}
