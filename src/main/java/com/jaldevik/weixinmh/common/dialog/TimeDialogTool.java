/*
 * Shows a layout that closes itself after a given number of seconds, or sooner through an optional
 * cancel view. A Timer posts a message to an inner Handler once per second, and that Handler
 * decrements the remaining time. The timeout and the cancel click both dismiss the dialog, stop
 * the timer and send a message with what = 1 to the caller's Handler.
 */
package com.jaldevik.weixinmh.common.dialog;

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

@SuppressLint({"InflateParams", "HandlerLeak"})
public class TimeDialogTool extends Dialog implements View.OnClickListener {
	
	private int time;
	private LayoutInflater inflater;
	private Timer timer;
	private Handler mHandler;
	private int layoutId;
	
	public TimeDialogTool(Context context, int theme, Handler mHandler, int time, int layoutId) {
		super(context, theme);
		this.mHandler = mHandler;
		this.time = time;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		intiView();
	}
	
	private void intiView() {
		View view = inflater.inflate(layoutId, null);
		setContentView(view);
		View cancel = view.findViewById(R.id.alert_dialog_cancel);
		// If the layout lacks the cancel view, only the countdown can close the dialog.
		if (cancel != null) {
			cancel.setOnClickListener(this);
		}
		timer = new Timer();
		// The first tick comes after 1 s and then one every second; each tick is forwarded to
		// handler, so time changes on the handler's thread instead of the Timer thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_dialog_cancel:
			dismiss();
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
			if (timer != null) {
				timer.cancel();
			}
			break;
		default:
			break;
		}
	}
	
	// Field initializers run before the constructor body, so this handler already exists when
	// intiView schedules the timer.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With time = 3 the ticks leave 2, 1 and then 0, so the dialog closes about three
			// seconds after it is created; a starting value of 0 or less closes it on the first
			// tick.
			time--;
			if (time<=0) {
				dismiss();
				if (timer != null) {
					timer.cancel();
				}
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}
	};
	
}
