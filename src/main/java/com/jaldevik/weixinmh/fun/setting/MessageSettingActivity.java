/*
 * Screen for new-message alert settings: alerts on or off, do-not-disturb, and the alert time. It
 * builds MessageSettingView and registers itself as the listener for its switches and radio group.
 * Each change updates static fields in MainActivity, saves a one-key JSON object through
 * UserSettingDB for Constants.UserFakeID, and shows or hides rows. Changing the time stops
 * NewMessageService's timer, stores the new value in milliseconds and starts the service again.
 */
package com.jaldevik.weixinmh.fun.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.viewtool.SwitchView;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.service.NewMessageService;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSettingActivity extends CommonBaseWXMHActivity implements View.OnClickListener,
		SwitchView.OnChangedListener, RadioGroup.OnCheckedChangeListener {

	private MessageSettingView messageSettingView;
	/**
	 * Set from the stored alert time when the activity is created, then changes through the select-time switch.
	 */
	private boolean isOpenSelectTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageSettingView = new MessageSettingView(this, R.layout.message_setting);
		setContentView(messageSettingView);
		messageSettingView.setListenr(this);
		// One minute (60000 ms) counts as real time, so the custom time switch starts on for any
		// other value; integer division makes 90000 ms also count as one minute.
		isOpenSelectTime = MainActivity.alertTime / 60000 != 1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void OnChanged(SwitchView v, boolean IsOpen) {
		switch (v.getId()) {
		case R.id.warn_sv:// 新消息提醒 开关
			MainActivity.isAlert = IsOpen;
			UserSettingDB.updataIsMessageAlert(Constants.UserFakeID, putData("isAlert", IsOpen));
			// With alerts on, the time choices appear only if the custom time switch is on; with
			// alerts off, every time row is hidden.
			if (MainActivity.isAlert) {
				messageSettingView.timeSelect.setVisibility(View.VISIBLE);
				messageSettingView.messageSettingItme3.setVisibility(View.VISIBLE);
				messageSettingView.line1.setVisibility(View.VISIBLE);
				messageSettingView.line2.setVisibility(View.VISIBLE);
				if (isOpenSelectTime) {
					messageSettingView.message_setting_viewstub.setVisibility(View.VISIBLE);
				}

			} else {
				messageSettingView.timeSelect.setVisibility(View.GONE);
				messageSettingView.messageSettingItme3.setVisibility(View.GONE);
				messageSettingView.line1.setVisibility(View.GONE);
				messageSettingView.line2.setVisibility(View.GONE);
				messageSettingView.message_setting_viewstub.setVisibility(View.GONE);
			}
			break;
		case R.id.do_not_disturb_sv:// 勿扰模式 开关
			UserSettingDB.updataDoNotDisturb(Constants.UserFakeID, putData("DoNotDisturb", IsOpen));
			break;
		case R.id.select_time_switchview:
			isOpenSelectTime = IsOpen;
			// Turning the custom time on starts at 30 minutes on the fourth button; turning it off
			// returns to one minute, shown as real time.
			if (isOpenSelectTime) {
				messageSettingView.message_setting_viewstub.setVisibility(View.VISIBLE);
				messageSettingView.time_selector_itmebutton_4.setChecked(true);
				chageServiceTime(30);
			} else {
				messageSettingView.message_setting_viewstub.setVisibility(View.GONE);
				chageServiceTime(1);
			}
			// Rechecks the radio button that matches the time just stored.
			messageSettingView.chageTime();
			break;
		}

	}

	/**
	 * Both overloads return the text of {key:value}; if put fails, the empty object {} is
	 * returned.
	 */
	private String putData(String key, boolean value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return object.toString();
	}

	private String putData(String key, long value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return object.toString();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		long time_long = -1;
		switch (checkedId) {
		case R.id.time_selector_itmebutton_1:
			time_long = 1;
			break;
		case R.id.time_selector_itmebutton_2:
			time_long = 3;
			break;
		case R.id.time_selector_itmebutton_3:
			time_long = 10;
			break;
		case R.id.time_selector_itmebutton_4:
			time_long = 30;
			break;
		default:
			// An unknown id leaves -1, which chageServiceTime turns into -60000 ms.
			time_long = -1;
			break;
		}
		chageServiceTime(time_long);
	}

	private void chageServiceTime(long time_long) {
		// The timer is stopped before MainActivity.alertTime changes, and the service is started
		// again after the new value is saved.
		NewMessageService.time_stop();
		// 分钟换算为毫秒
		long time = 60 * time_long * 1000;
		// For example, 10 minutes gives 600000 ms, stored both in MainActivity.alertTime and in
		// UserSettingDB, and the label reads (10分钟).
		time = MainActivity.alertTime = time;
		UserSettingDB.updataMessageAlertTime(Constants.UserFakeID, putData("AlertTime", time));
		startService(new Intent(this, NewMessageService.class));
		if (time_long == 1) {
			messageSettingView.timeTV.setText("(实时)");
		} else {
			messageSettingView.timeTV.setText("(" + time_long + "分钟)");
		}

	}

}
