/*
 * Runs the resend countdown on a verification-code button: each tick disables clicks and shows the
 * remaining seconds, and the finish restores the label from string resources and re-enables
 * clicks.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 获取验证码倒计时：计时中显示"N秒后重发"且不可点，结束后恢复"获取验证码"
 */
public class MyCountUtil extends CountDownTimer {

	private TextView textView;

	private Context context;

	public MyCountUtil(long millisInFuture, long countDownInterval, TextView textView, Context context) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		// Rounds up: 59001 ms left gives (59001 + 999) / 1000 = 60 seconds.
		textView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		textView.setText(context.getString(R.string.get_verification_code));
		textView.setClickable(true);
	}
}
