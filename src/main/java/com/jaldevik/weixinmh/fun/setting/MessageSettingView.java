/*
 * Builds the new-message settings layout and sets its first state from MainActivity's static
 * isDND, isAlert and alertTime. initUI finds the views, inflates the time-choice stub at once and
 * hides the time rows when alerts are off. chageTime checks the radio button that matches the time
 * stored in UserSettingDB. The fields are protected so MessageSettingActivity can toggle them, and
 * setListenr routes all switch and radio changes to one listener.
 */
package com.jaldevik.weixinmh.fun.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.SwitchView;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

public class MessageSettingView extends BaseWXMHView {

	protected SwitchView doNotDisturbSV;
	protected SwitchView warnSV;
	protected RelativeLayout timeSelect;
	protected View line1;
	protected View line2;
	protected TextView timeTV;
	protected RelativeLayout messageSettingItme3;
	protected SwitchView select_time_switchview;
	protected ViewStub message_setting_viewstub;
	protected View stubView;
	protected RadioGroup group;
	protected RadioButton time_selector_itmebutton_1;
	protected RadioButton time_selector_itmebutton_2;
	protected RadioButton time_selector_itmebutton_3;
	protected RadioButton time_selector_itmebutton_4;

	public MessageSettingView(Context context, int id) {
		super(context, id);
	}

	@Override
	public void initUI() {
		super.initUI();
		line1 = findViewById(R.id.line_2);
		line2 = findViewById(R.id.line_3);
		setTitleContent(R.string.new_message);
		setVisBack(false);
		setBackTitleContent(R.string.back);

		doNotDisturbSV = (SwitchView) findViewById(R.id.do_not_disturb_sv);
		doNotDisturbSV.setChecked(MainActivity.isDND);

		messageSettingItme3 = (RelativeLayout) findViewById(R.id.message_setting_itme_3);

		warnSV = (SwitchView) findViewById(R.id.warn_sv);
		warnSV.setChecked(MainActivity.isAlert);

		select_time_switchview = (SwitchView) findViewById(R.id.select_time_switchview);

		message_setting_viewstub = (ViewStub) findViewById(R.id.message_setting_viewstub);

		// Inflating now makes the radio buttons available at once; after inflation, setVisibility
		// on message_setting_viewstub is passed on to stubView, which is how the activity shows
		// and hides it.
		stubView = message_setting_viewstub.inflate();
		group = (RadioGroup) stubView.findViewById(R.id.time_sclcet_rg);
		time_selector_itmebutton_1 = (RadioButton) stubView.findViewById(R.id.time_selector_itmebutton_1);
		time_selector_itmebutton_2 = (RadioButton) stubView.findViewById(R.id.time_selector_itmebutton_2);
		time_selector_itmebutton_3 = (RadioButton) stubView.findViewById(R.id.time_selector_itmebutton_3);
		time_selector_itmebutton_4 = (RadioButton) stubView.findViewById(R.id.time_selector_itmebutton_4);

		timeTV = (TextView) findViewById(R.id.time_tv);
		long time = MainActivity.alertTime;
		// Milliseconds become minutes: 60000 gives 1, which shows the real-time label, hides the
		// choices and turns the switch off; 600000 gives 10, shown as 10 minutes with the choices
		// visible.
		time /= 60000;
		if (time == 1) {
			timeTV.setText("(" + context.getString(R.string.real_time) + ")");
			stubView.setVisibility(View.GONE);
			select_time_switchview.setChecked(false);
		} else {
			timeTV.setText("(" + time + context.getString(R.string.minute) + ")");
			stubView.setVisibility(View.VISIBLE);
			select_time_switchview.setChecked(true);
		}

		timeSelect = (RelativeLayout) findViewById(R.id.time_select);
		// With alerts off, every time row is hidden, including choices shown just above.
		if (!MainActivity.isAlert) {
			timeSelect.setVisibility(View.GONE);
			messageSettingItme3.setVisibility(View.GONE);
			stubView.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}

		chageTime();
	}

	protected void chageTime() {
		long time = UserSettingDB.getMessageAlertTime(Constants.UserFakeID);
		// The time is read from UserSettingDB rather than MainActivity.alertTime and converted
		// from milliseconds to minutes; values other than 1, 3, 10 or 30 leave the checked button
		// unchanged.
		time /= 60;
		time /= 1000;
		if (time == 1) {
			time_selector_itmebutton_1.setChecked(true);
		} else if (time == 3) {
			time_selector_itmebutton_2.setChecked(true);
		} else if (time == 10) {
			time_selector_itmebutton_3.setChecked(true);
		} else if (time == 30) {
			time_selector_itmebutton_4.setChecked(true);
		}

	}

	@Override
	public void setListenr(IBaseWXMHListener iBaseWXMHListener) {
		super.setListenr(iBaseWXMHListener);
		// The casts throw ClassCastException unless the listener implements both
		// SwitchView.OnChangedListener and RadioGroup.OnCheckedChangeListener.
		doNotDisturbSV.setOnChangedListener((SwitchView.OnChangedListener) iBaseWXMHListener);
		warnSV.setOnChangedListener((SwitchView.OnChangedListener) iBaseWXMHListener);
		select_time_switchview.setOnChangedListener((SwitchView.OnChangedListener) iBaseWXMHListener);

		timeSelect.setOnClickListener(ol);
		group.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) iBaseWXMHListener);
	}

}
