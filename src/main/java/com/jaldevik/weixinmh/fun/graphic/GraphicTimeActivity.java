/*
 * Lets the user pick a send time on two wheels. On the title submit button it reads both wheel
 * positions, formats them as a zero-padded "HH:mm" string through the view, passes that string to
 * the application-wide time-setting callback if one is registered, and closes the screen.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;

public class GraphicTimeActivity extends CommonBaseWXMHActivity {


	private GraphicTimeView graphicTimeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		graphicTimeView = new GraphicTimeView(this,R.layout.activity_group_time);
		setContentView(graphicTimeView);
		graphicTimeView.setListenr(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_title_submit) {
			String timeTip=addTimeTip();
			// With no callback registered, the chosen time is dropped but the screen still closes.
			if (BaseApplication.getInstanse().getiGroupTimeSetting()!=null) {
				BaseApplication.getInstanse().getiGroupTimeSetting().setTimeSetting(timeTip);
			}
			finish();
		}
	

	}


	public String addTimeTip() {
		int t_hour = graphicTimeView.hours.getCurrentItem();
		int t_mins = graphicTimeView.mins.getCurrentItem();
		return graphicTimeView.formatTime(t_hour, t_mins);
	}


}
