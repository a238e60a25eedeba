/*
 * Shows a success dialog that closes itself after a short countdown. A Timer ticks once a second
 * on its own thread and posts an empty message to the inner handler, which decrements time and
 * updates the countdown label. When time reaches zero, or when the cancel button is pressed, the
 * dialog dismisses, stops the timer and sends what=1 to the caller's mHandler.
 */
package com.jaldevik.weixinmh.fun.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommunityDialog extends Dialog implements android.view.View.OnClickListener{
	private Timer timer;
	private Context context;
	/**
	 * Seconds left: from 2, the first tick shows 1 and the second reaches 0 and closes the dialog.
	 */
	private int time=2;
	private TextView closeTitle,closeTime,resultContent,resultTitle;
	private Button closeButton;
	private Handler mHandler;
	public CommunityDialog(Context context, int theme,Handler mHandler) {
		super(context, theme);
		this.context=context;
		this.mHandler=mHandler;
		intiView();
	}
	private void intiView(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.succeed_dialog_layout, null);
		closeTitle=(TextView)view.findViewById(R.id.register_dialog_title_tv);
		closeButton=(Button)view.findViewById(R.id.alert_dialog_cancel);
		closeButton.setOnClickListener(this);
		closeTime=(TextView)view.findViewById(R.id.colse_time);
		resultContent=(TextView)view.findViewById(R.id.alert_content);
		resultTitle=(TextView)view.findViewById(R.id.alert_title);
		
		
		closeTitle.setText(R.string.cash1);
		resultContent.setText("");
		resultTitle.setVisibility(View.VISIBLE);
		resultTitle.setText(R.string.apply_succeed);
		setContentView(view);
		timer = new Timer();
		// Starts at construction with a one-second delay and period; the task only posts a message
		// so the label is changed on the handler's thread, not the timer thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msg=new Message();
				handler.sendMessage(msg);
				
			}
		}, 1000, 1000);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_dialog_cancel:
			this.dismiss();
			Message msg=new Message();
			msg.what=1;
			mHandler.sendMessage(msg);
			if(timer!=null){timer.cancel();}	
			break;

		default:
			break;
		}
		
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the dialog.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			time--;
			closeTime.setText("("+time+context.getString(R.string.dialog_auto_close)+")");
			if(time<=0){
				CommunityDialog.this.dismiss();
				if(timer!=null){timer.cancel();}	
				Message msg1=new Message();
				msg1.what=1;
				mHandler.sendMessage(msg1);
			}
		}
		
		
	};
}
