/*
 * Edits the new-message notification settings held in static fields of MainActivity. onCreate
 * installs the layout, registers this activity as BaseApplication.currentActivity and runs
 * initViews. initViews copies isAlert, doNotDisturb and alertInterval into two switches, an
 * interval label and an IntervalPickerDialog. Switch changes come back through onSwitchChanged,
 * which writes the new value to MainActivity and passes it as a one-key JSON string to
 * SettingsSync under AppConfig.userKey. Turning alerts off also hides the four rows tied to
 * alerts. Tapping the frequency row opens the interval dialog, whose listener is an
 * IntervalCallback built with this activity.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.AppConfig;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.dialog.IntervalPickerDialog;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.sync.setting.SettingsSync;
import com.jaldevik.weixinmh.view.SwitchListener;
import com.jaldevik.weixinmh.view.SwitchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息提醒
 * 
 */
public class MessageSettingActivity extends Activity implements View.OnClickListener,
	SwitchListener {
	
    /** 通知信息提醒区间 */
    private RelativeLayout frequencyRow;
    /** 关闭通知声音 */
    private SwitchView doNotDisturbSwitch;
    /** 开启信息提醒 */
    private SwitchView alertSwitch;
    /** 通知信息提醒区间时间设置 */
    private RelativeLayout timeRow;
    /** 信息提醒 */
    private View soundRow;
    /** 振动 */
    private View vibrateRow;
    
    private LinearLayout backLayout;
	private TextView titleText;
	private ImageView titleIcon;
	
	/**
	 * Wraps one setting as a JSON object string, so ("isAlert", true) gives {"isAlert":true}. A
	 * failed put is reported, and the object is serialized without that key.
	 */
	private String toJson(String key, boolean value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return object.toString();
	}

	private String toJson(String key, long value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return object.toString();
	}
	
	private void initViews() {
		// 信息提醒：振动与声音
		soundRow = findViewById(R.id.sound_row);
		vibrateRow = findViewById(R.id.vibrate_row);
		// 标题 -----------------------------------
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleText.setText("新消息提醒");
		backLayout.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleText.setText("新消息提醒");
		backLayout.setOnClickListener(this);
        // 关闭通知声音^^ ------------------------------------
        doNotDisturbSwitch = (SwitchView) findViewById(R.id.do_not_disturb_switch);
        // The stored state is applied before the listener is attached, so this first setChecked
        // cannot reach onSwitchChanged and save the value again.
        doNotDisturbSwitch.setChecked(MainActivity.doNotDisturb);
        doNotDisturbSwitch.setOnSwitchChangedListener(this);
        // 通知信息时间设置区间时间
        timeRow = (RelativeLayout) findViewById(R.id.time_row);
        // 开启信息提醒
        alertSwitch = (SwitchView) findViewById(R.id.alert_switch);
        alertSwitch.setChecked(MainActivity.isAlert);
        alertSwitch.setOnSwitchChangedListener(this);
        // 通知信息提醒
        intervalText = (TextView) findViewById(R.id.interval_text);
    	// alertInterval is divided by 60000 to get whole minutes, and the cast drops any fraction.
    	// So 300000 shows "5分钟", 60000 shows "实时", and 90000 also counts as 1 minute and shows
    	// "实时".
    	long intervalMinutes = (long) (MainActivity.alertInterval / 60000);
    	if (intervalMinutes == 1)
    		intervalText.setText("实时");
    	else
    		intervalText.setText(intervalMinutes  + "分钟");
    	// 接收信息提醒区间
    	frequencyRow = (RelativeLayout) findViewById(R.id.frequency_row);
    	frequencyRow.setOnClickListener(this);
    	// The dialog starts on the same minute count as the label, cast to int.
    	intervalDialog = new IntervalPickerDialog(MessageSettingActivity.this, (int) (MainActivity.alertInterval / 60000));
    	intervalDialog.setIntervalListener(new IntervalCallback(this));
    	// 设置是否显示信息提醒
    	if (!MainActivity.isAlert) {
    		frequencyRow.setVisibility(View.GONE);
    		timeRow.setVisibility(View.GONE);
    		soundRow.setVisibility(View.GONE);
    		vibrateRow.setVisibility(View.GONE);
    	}
	}
	
    TextView intervalText;
	IntervalPickerDialog intervalDialog;
    
	@Override
	public void onSwitchChanged(SwitchView switchView, boolean isChecked) {
		switch (switchView.getId()) {
		case R.id.alert_switch:
			// The static field changes before the sync call, so code reading MainActivity.isAlert
			// sees the new value at once.
			MainActivity.isAlert = isChecked;
			SettingsSync.saveAlert(AppConfig.userKey, toJson("isAlert",
					isChecked));
			if (isChecked) {
				frequencyRow.setVisibility(View.VISIBLE);
				timeRow.setVisibility(View.VISIBLE);
				soundRow.setVisibility(View.VISIBLE);
				vibrateRow.setVisibility(View.VISIBLE);
			} else {
				frequencyRow.setVisibility(View.GONE);
				timeRow.setVisibility(View.GONE);
				soundRow.setVisibility(View.GONE);
				vibrateRow.setVisibility(View.GONE);
			}
			break;
		case R.id.do_not_disturb_switch:
			MainActivity.doNotDisturb = isChecked;
			// The key written here is "DoNotDisturb", capitalised, unlike "isAlert" above.
			SettingsSync.saveDoNotDisturb(AppConfig.userKey, toJson("DoNotDisturb", isChecked));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.frequency_row:
		        // The dialog is built once in initViews and reused for every tap.
		        this.intervalDialog.show();
            	break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_message);
		BaseApplication.currentActivity = MessageSettingActivity.this;
		initViews();
	}
	
}
