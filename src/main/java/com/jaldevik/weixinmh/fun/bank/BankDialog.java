/*
 * Countdown dialog that closes itself after about two seconds, or at once when cancel is pressed.
 * In both cases it posts a message with what=1 to the handler the caller supplied. A Timer ticks
 * once per second on its own thread, and each tick is forwarded to the inner handler, so the
 * countdown and dismiss run on the thread that created the dialog.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldevik.weixinmh.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class BankDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Handler mHandler;
	// Seconds left. Ticks start after 1000 ms and repeat every 1000 ms, so the count goes 2 → 1 →
	// 0 and closes the dialog on the second tick, about 2 s after construction.
	private int time = 2;
	private Timer timer;

	public BankDialog(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.context = context;
		this.mHandler=mHandler;
		intiView();
	}

	private void intiView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_bank_layout, null);
		setContentView(view);
		view.findViewById(R.id.alert_dialog_cancel).setOnClickListener(this);
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Timer threads must not touch the dialog, so each tick is posted to the handler
				// instead.
				handler.sendMessage(new Message());
			}
		}, 1000, 1000);
	}

	// 每秒倒计时一次，到时关闭对话框并通知调用方
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			time--;
			if(time<=0){
				dismiss();
				if(timer!=null){
					// Without cancel, time keeps dropping below zero and each later tick would
					// dismiss the dialog again and send another what=1.
					timer.cancel();
				}
				Message message=new Message();
				message.what=1;
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_dialog_cancel:
			dismiss();
			Message message=new Message();
			message.what=1;
			mHandler.sendMessage(message);
			// Cancelling stops the countdown from posting a second what=1 after this one.
			if(timer!=null){
				timer.cancel();
			}
			break;
		default:
			break;
		}
	}
}
