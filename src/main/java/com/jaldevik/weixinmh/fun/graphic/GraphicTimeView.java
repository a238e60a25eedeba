/*
 * Builds the timed-send screen: title-bar texts, an hour wheel over 0–23 and a minute wheel over
 * 0–59, both cyclic and zero-padded. The wheels are public fields so the activity can read their
 * positions and turn them into an "HH:mm" string with formatTime.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.viewtool.wheel.NumericWheelAdapter;
import com.jaldevik.weixinmh.common.viewtool.wheel.WheelView;

public class GraphicTimeView extends BaseWXMHView {
	/** 时. */
	public WheelView hours;
    /** 分. */
	public WheelView mins;
	

	public GraphicTimeView(Context context, int layout) {
		super(context, layout);
		
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent("返回");
		setTitleContent("定时发送");
		setTextVisSubmit("确定");
		
		
	    // add 时
		hours = (WheelView) findViewById(R.id.hour);
		// The activity passes this wheel's current item index straight in as the hour, which works
		// because the range starts at 0.
		hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23,
				"%02d"));
		hours.setCyclic(true);
		hours.setSettingText("时");

        // add 分
		mins = (WheelView) findViewById(R.id.mins);
		mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		mins.setCyclic(true);
		mins.setSettingText("分");
	}
	
	/**
	 * Pads each part below 10 with one leading zero, e.g. (7, 30) gives "07:30" and (15, 5) gives
	 * "15:05".
	 */
	public String formatTime(int timeHour, int timeMin){
		StringBuffer sb = new StringBuffer();
		if(timeHour < 10){
			sb.append("0" + timeHour);
		}else{
			sb.append(timeHour);
		}
		sb.append(":");
		if(timeMin < 10){
			sb.append("0" + timeMin);
		}else{
			sb.append(timeMin);
		}
		
		return sb.toString();
	}

}
